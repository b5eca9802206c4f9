/*
 * Turns inline <hN attr>body</hN> markup in a SpannableStringBuilder into styling, one tag per
 * pass. An h2 tag gets a text appearance, and a color= attribute gets a background colour. The
 * whole tag is then replaced by its body. The builder passed in is edited in place and is also the
 * return value.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 메세지 내의 <h숫자 ...>...</h숫자> 태그를 스타일로 변환해주는 유틸
 */

public class ConvertTagUtil {
    private static final String TAG = LogUtil.makeLogTag(ConvertTagUtil.class);

    /**
     * <h2></h2> : 폰트
     * color=값 속성 : 배경색 (red 는 #ff4a4a)
     * 태그가 더 이상 없을 때까지 하나씩 교체한다.
     */
    public static SpannableStringBuilder convertCustomSpan(Context context, SpannableStringBuilder spannable)  {
        // An exception thrown in the inner loop is caught here, and the scan starts again from the
        // beginning of the text.
        while(true) {
            try {
                while(true) {
                    // Groups 1 and 4 are the opening and closing digits and need not be equal.
                    // Group 2 is everything up to the first >, and group 3 is a lazy body, so for
                    // nested tags the body ends at the first closing tag.
                    Pattern pattern = Pattern.compile("<h(\\d)[\\s]*(.*?)>(.*?)</h(\\d)>");
                    // The search restarts from the beginning after each replacement, because the
                    // replace shifts every later offset.
                    Matcher matcher = pattern.matcher(spannable);
                    if (!matcher.find()) {
                        return spannable;
                    }
                    String prefix = matcher.group(1);
                    String attr = matcher.group(2);
                    String body = matcher.group(3);
                    if ("2".equals(prefix)) {
                        spannable.setSpan(new TextAppearanceSpan(context, R.style.font_27_ffffff), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // Only a single key=value pair is read: color=red splits into color and red,
                    // while an attribute with no = or with two is ignored.
                    if (attr != null && attr.split("=").length == 2) {
                        String key = attr.split("=")[0];
                        String value = attr.split("=")[1];
                        if ("color".equals(key)) {
                            // Only red is mapped, to #ff4a4a; any other value goes to
                            // Color.parseColor unchanged, such as #00ff00.
                            if ("red".equals(value))
                                value = "#ff4a4a";
                            // A value that is no colour leaves the tag without a background.
                            try {
                                spannable.setSpan(new BackgroundColorSpan(Color.parseColor(value)), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            } catch (IllegalArgumentException ignore) {
                            }
                        }
                    }
                    // The whole tag, markup included, is replaced by the body text alone.
                    spannable.replace(matcher.start(), matcher.end(), body);
                }
            } catch (Exception e) {}
        }
    }
}
