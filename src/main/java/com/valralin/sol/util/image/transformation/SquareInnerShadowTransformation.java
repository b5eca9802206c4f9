/*
 * Copies a bitmap unchanged into a new ARGB_4444 bitmap, strokes a faint 2-pixel dark rectangle
 * over it and recycles the source once it is copied.
 */
package com.valralin.sol.util.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class SquareInnerShadowTransformation implements Transformation {

  public SquareInnerShadowTransformation() {
  }

  @Override
  public Bitmap transform(Bitmap src) {
    Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadow.setStyle(Paint.Style.STROKE);
    shadow.setStrokeWidth(2);
    shadow.setColor(0x33000000);

    final Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(output);

    Rect visibleRect = new Rect(0, 0, output.getWidth(), output.getHeight());

    canvas.drawBitmap(src, visibleRect, visibleRect, null);
    // The stroke is centred on the rectangle's edges, so at y = 2 it covers y 1 to 3, while at x =
    // 0 half of it falls outside the bitmap and only 1 pixel shows.
    Rect shadowRect = new Rect(0, 2, output.getWidth(), output.getHeight() - 2);
    canvas.drawRect(shadowRect, shadow);

    src.recycle();

    return output;
  }

  @Override
  public String key() {
    return "squareInnerShadow()";
  }
}
