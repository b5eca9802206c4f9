/*
 * Checks two helpers. convertCustomSpan must drop a colour tag it does not know yet keep the text
 * inside it. getDiffDay must count calendar days, not 24-hour spans, when clocks go forward
 * between the two days.
 */
package com.valralin.sol.util;

import android.app.Application;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    @Test
    public void tagWithAnUnknownColourKeepsItsText() throws Exception {
        SpannableStringBuilder text = new SpannableStringBuilder("<h3 color=sky>하늘</h3> 색");
        // Run through answered, so a conversion that never returns fails after five seconds
        // instead of hanging the run.
        assertEquals("하늘 색", answered(() -> ConvertTagUtil.convertCustomSpan(RuntimeEnvironment.getApplication(), text)).toString());
    }

    @Test
    public void daysBetweenDatesCountTheDaylightSavingDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // The clocks go forward between these days, so only 47 hours separate their midnights,
            // yet the count must be 2.
            assertEquals(2, DateUtil.getDiffDay("20260307", "20260309"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** What the call answers; fails when it has not answered in five seconds. */
    private static <T> T answered(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        // A daemon thread still stuck after the timeout does not keep the JVM alive; get then
        // throws TimeoutException.
        thread.setDaemon(true);
        thread.start();
        return task.get(5, TimeUnit.SECONDS);
    }
}
