/*
 * Runs Robolectric checks on a plain Application for three custom pieces: an EmptyView built in
 * code, a SubjectTextView measured under a bounded height, and the advance width of a
 * TopImageSpan.
 */
package com.valralin.sol.ui.views;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.valralin.sol.R;
import com.valralin.sol.util.span.TopImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyViewMadeInCodeShowsItsIcon() {
        EmptyView empty = new EmptyView(context);
        empty.setImageIconResource(R.drawable.icon_report_new);
        // Setting the icon in code gives exactly one child view.
        assertEquals(1, empty.getChildCount());
    }

    @Test
    public void subjectTakesTheHeightOfItsLinesUnderABoundedParent() {
        SubjectTextView subject = new SubjectTextView(context, null);
        subject.setText("우리 사이 리포트");
        // The width is exactly 300 and the height at most 1000, so the measured height must come
        // from the text's lines instead of filling the bound.
        subject.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertTrue(subject.getMeasuredHeight() < 1000);
    }

    @Test
    public void newMarkAdvancesByItsOwnWidth() {
        TopImageSpan span = new TopImageSpan(context, R.drawable.icon_report_new, 30, 15);
        // The size is the span's own width of 30, the third constructor argument, whatever the
        // paint or the three characters it covers.
        assertEquals(30, span.getSize(new Paint(), "NEW", 0, 3, new Paint.FontMetricsInt()));
    }
}
