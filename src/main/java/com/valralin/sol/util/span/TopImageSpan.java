package com.valralin.sol.util.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.valralin.sol_core.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Image span that draws its drawable at a fixed width x height, anchored to the line top rather
 * than the baseline.
 */
public class TopImageSpan extends ImageSpan {

  private static final String TAG = LogUtil.makeLogTag(TopImageSpan.class);

  private final int width;
  private final int height;

  private WeakReference<Drawable> drawableRef;

  public TopImageSpan(Context context, int drawableRes, int w, int h) {
    super(context, drawableRes);
    width = w;
    height = h;
  }


  /**
   * Copies the paint's own font metrics so the image does not change line height. The reported
   * advance is the width the image is drawn at.
   */
  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end,
                            Paint.FontMetricsInt fm) {
    if (fm != null) {
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      fm.ascent = fmPaint.ascent;
      fm.descent = fmPaint.descent;

      fm.top = fmPaint.top;
      fm.bottom = fmPaint.bottom;
    }
    return width;
  }

  @Override
  public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
    Drawable drawable = getCachedDrawable();
    // Bounds are set here on every draw, also on a drawable reloaded after collection.
    drawable.setBounds(0, 0, width, height);

    canvas.save();
    // Translating to top rather than y puts the image at the top of the line.
    canvas.translate(x, top);
    drawable.draw(canvas);
    canvas.restore();
  }

  /**
   * Keeps the drawable weakly referenced and reloads it through getDrawable() once it has been
   * collected.
   */
  private Drawable getCachedDrawable() {
    WeakReference<Drawable> wr = drawableRef;
    Drawable d = null;

    if (wr != null) {
      d = wr.get();
    }

    if (d == null) {
      d = getDrawable();
      drawableRef = new WeakReference<>(d);
    }

    return d;
  }
}
