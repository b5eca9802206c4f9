/*
 * Static checks for sign-up style input (nickname, birth year, anniversary date) plus a logout
 * that clears local session state. The validators return false rather than throwing on null,
 * malformed or out-of-range input. Logout clears shared preferences, cookies, then the API, user
 * and lock services in that order.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.webkit.CookieManager;

import com.valralin.sol.R;
import com.valralin.sol.service.LockService_;
import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.Calendar;

public class LoginUtil {

    private static final String TAG = LogUtil.makeLogTag(LoginUtil.class);

    public static boolean isValidNickname(Context context, String nickname) {
        if (nickname == null) {
            return false;
        }

        // Weighted length: characters of type OTHER_LETTER (such as CJK syllables) count 2, the
        // rest 1, so "ab가" scores 4.
        int length = 0;
        for (int i = 0; i < nickname.length(); i++) {
            char c = nickname.charAt(i);

            // The whole nickname is matched against the pattern resource, so any disallowed
            // character rejects it regardless of length.
            if (nickname.matches(context.getResources().getString(R.string.valid_nickname_pattern_space)) == false) {
                return false;
            }

            if (Character.getType(c) == Character.OTHER_LETTER) {
                length += 2;
            } else {
                length++;
            }
        }

        // Accepts scores 1 to 16; an empty nickname scores 0 and fails.
        return length > 0 && length < 17;
    }

    public static boolean isValidBirthYear(String birthYearStr) {
        if (birthYearStr == null) {
            return false;
        }

        try {
            int birthYear = Integer.parseInt(birthYearStr);
            int currentYear = DateUtil.getYear();

            // Range is inclusive, so both 1920 and the current year pass; non-numeric text fails
            // in the catch.
            if (birthYear < 1920 || birthYear > currentYear) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }


        return true;
    }

    public static boolean isValidRelationDay(String relationDay) {
        if (relationDay == null) {
            return false;
        }

        try {
            // Requires exactly eight digits laid out as yyyyMMdd; the fixed length means month and
            // day are always two characters for the substrings below.
            if (relationDay.length() != 8 || relationDay.matches("^(19|20)\\d{2}(0?[1-9]|1[012])(0?[1-9]|[12][0-9]|3[01])$") == false) {
                return false;
            }

            int year = Integer.parseInt(relationDay.substring(0, 4));
            int month = Integer.parseInt(relationDay.substring(4, 6));
            int day = Integer.parseInt(relationDay.substring(6));

            Calendar calender = Calendar.getInstance();
            // Day 1 of the target month is used only to ask the calendar how many days that month
            // has, e.g. "20230229" fails because February 2023 has 28.
            calender.set(year, month - 1, 1);

            if (day < 1 || day > calender.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                return false;
            }

            // The two getDiffDay sign checks bound the date between 19200101 and today's date from
            // DateUtil.getCurrentYMD.
            if (DateUtil.getDiffDay("19200101", relationDay) < 0 || DateUtil.getDiffDay(DateUtil.getCurrentYMD(), relationDay) > 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void logout(Context context) {
        // Steps run in order inside one try, so a failure in any step silently skips all the later
        // ones.
        try {
            SharedPrefUtil.removeSharedPreference(context);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            ApiService_.getInstance_(context).clear();
            UserService_.getInstance_(context).initUser();
            LockService_.getInstance_(context).unregisterLockReceiver();
        } catch (Exception e) {

        }
    }
}
