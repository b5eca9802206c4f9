package com.valralin.sol.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat") public class DateUtil {
    private static final String TAG = LogUtil.makeLogTag(DateUtil.class);

    /**
     * 밀리세컨즈 시간을 원하는 형식의 String 시간으로 반환한다.
     */
    public static String getTimeFromMills(String format, long mills) {
        DateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(mills));
    }

    public static String getTimeFromMillsWithLocale(String format, long mills, Locale locale) {
        DateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        return simpleDateFormat.format(new Date(mills));
    }


    /**
     * String 시간을 밀리세컨즈로 변환하여 반환한다.
     */
    public static long getMillsFromDateStr(String format, String dateStr) {
        DateFormat simpleDateFormat = new SimpleDateFormat(format);
        long time = -1;
        try {
            Date date = simpleDateFormat.parse(dateStr);
            time = date.getTime();
        } catch (ParseException e) {
        }
        return time;
    }


    /**
     * 현재 날짜를 Y,M,D 순서 형태로 반환한다 ex)20150101
     */
    public static String getCurrentYMD() {
        return getTimeFromMills("yyyyMMdd", System.currentTimeMillis());
    }


    /**
     * yyyyMMdd 형태의 날짜 문자열을 yyyy.MM.dd 형태로 변경한다.
     */
    public static String getYMDWithDot(String dateStr) {
        String y = dateStr.substring(0, 4);
        String m = dateStr.substring(4, 6);
        String d = dateStr.substring(6);
        return (y + "." + m +"."+d);
    }


    /**
     * long형태의 mills를 받아서 YYYY.MM.DD 형태로 리턴
     */
    public static String getYMDWithDot(long mills) {
        return(getTimeFromMills("yyyy.MM.dd", mills));
    }

    public static String getYMDWithLocale(Context context, long mills) {
        return getTimeFromMills(context.getString(R.string.date_pattern_yyyy_mm_dd), mills);
    }

    /**
     * An unparseable date turns into -1 ms and is formatted as a point just before the epoch, not
     * reported as an error.
     */
    public static String getYMDWithLocale(Context context, String dateStr) {
        long mills = getMillsFromDateStr(context.getString(R.string.date_pattern_yyyymmdd), dateStr);
        return getTimeFromMills(context.getString(R.string.date_pattern_yyyy_mm_dd), mills);
    }


    /**
    * 현재 년도를 반환한다.
    */
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }


    /**
     * from, to 두개의 미리 세컨즈 값을 받아서 일(day) 수로 바꿔서 리턴한다.
     */
    public static long getDiffDay(long preMills, long lastMills) {
        // Both times are reduced to their calendar day first, so 23:59 and 00:01 the next day
        // differ by one day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String preMillsStr = sdf.format(preMills);
        String lastMillsStr = sdf.format(lastMills);
        return getDiffDay(preMillsStr, lastMillsStr);
    }

    /**
     * from ~ to 까지 두개의 데이트 문자열을 받아 두 날의 차이 day 를 리턴
     * @param preDate		yyyymmdd
     * @param lastDate		yyyymmdd
     * @return long
     */
    public static long getDiffDay(String preDate, String lastDate)  {
        long preMillsTime  = getMillsFromDateStr("yyyyMMdd", preDate);
        long lastMillsTime = getMillsFromDateStr("yyyyMMdd", lastDate);

        /** 밀리세컨즈 만큼의 일 수를 구해준다 */
        final float ONE_DAY_MILLS = 1000*60*60*24f;
        // Dividing as float then rounding absorbs daylight-saving hour shifts: a 23-hour day
        // gives 0.958 and becomes 1.
        float diffMills = lastMillsTime - preMillsTime;
        return Math.round(diffMills / ONE_DAY_MILLS);
    }


    /**
     * 밀리세컨즈로 주어진 걸 "%02d:%02d:%02d" 형태로 변경
     */
    public static String formatTimerDuration(long remainTimerMills) {
        // Hours are not wrapped at 24: 90000000 ms gives "25:00:00".
        long hour = TimeUnit.MILLISECONDS.toHours(remainTimerMills);
        long min  = TimeUnit.MILLISECONDS.toMinutes(remainTimerMills) % 60;
        long secs = TimeUnit.MILLISECONDS.toSeconds(remainTimerMills) % 60;
        return String.format("%02d:%02d:%02d", hour, min, secs);
    }


    public static Calendar getCalendar(String date) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            // Only the first 8 characters are parsed, so trailing time text is ignored; shorter
            // input throws.
            Date temp = formatter.parse(date.substring(0,8));

            Calendar cal = new GregorianCalendar();
            cal.setTime(temp);

            return cal;
        } catch (ParseException e) {
            return null;
        }
    }
}
