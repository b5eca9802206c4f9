/*
 * Copies a bitmap unchanged into a new ARGB_4444 bitmap, strokes a faint 4-pixel dark rectangle
 * over it and recycles the source after the copy.
 */
package com.valralin.sol.util.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

public class SquareTransformation implements Transformation {

  public SquareTransformation() {
  }

  @Override
  public Bitmap transform(Bitmap src) {
    Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadow.setStyle(Paint.Style.STROKE);
    shadow.setStrokeWidth(4);
    shadow.setColor(0x33000000);

    final Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(output);

    Rect visibleRect = new Rect(0, 0, output.getWidth(), output.getHeight());

    canvas.drawBitmap(src, visibleRect, visibleRect, null);
    // With the 4-pixel stroke centred on the edges, the top line spans y 0 to 4 and the side lines
    // show only 2 pixels, x 0 to 2.
    Rect shadowRect = new Rect(0, 2, output.getWidth(), output.getHeight() - 2);
    canvas.drawRect(shadowRect, shadow);

    src.recycle();

    return output;
  }

  @Override
  public String key() {
    return "square()";
  }
}
