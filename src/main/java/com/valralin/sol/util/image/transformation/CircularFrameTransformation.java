/*
 * Crops a bitmap to a circle and rings it with a faint dark stroke. transform paints a black disc
 * on a transparent ARGB_8888 copy, then switches the paint to SRC_IN so the source shows only
 * where the disc has alpha. It then recycles the source and strokes the ring on the same radius.
 * key folds in the stroke width so results for different widths cache apart.
 */
package com.valralin.sol.util.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.valralin.sol_core.util.LogUtil;
import com.squareup.picasso.Transformation;

public class CircularFrameTransformation implements Transformation {

  private static final String TAG = LogUtil.makeLogTag(CircularFrameTransformation.class);

  private final int strokedWidth;

  public CircularFrameTransformation() {
    strokedWidth = 4;
  }

  public CircularFrameTransformation(int strokedWidth) {
    this.strokedWidth = strokedWidth;
  }

  @Override
  public Bitmap transform(Bitmap source) {
    final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                                              Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Rect legacyRect = new Rect(4, 4, source.getWidth() - 4, source.getHeight() - 4);
    // Integer division happens before the float conversion: a 101-pixel width gives 50, not 50.5,
    // and with a width of 100 the disc is centred at (50, 50) with radius 46.
    final float roundPx = source.getWidth() / 2;

    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(Color.BLACK);
    canvas.drawCircle(roundPx, roundPx, roundPx - 4, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    canvas.drawBitmap(source, legacyRect, legacyRect, paint);
    source.recycle();

    Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokedWidth);
    strokePaint.setColor(0x33000000);

    canvas.drawCircle(roundPx, roundPx, roundPx - 4, strokePaint);

    return output;
  }

  @Override
  public String key() {
    return "circularFrame(" + strokedWidth + ")";
  }
}
