/*
 * String helpers for server data. They complete relative image paths with the locale host, shorten
 * counts to K, M or G, and join a list with commas. They also flatten a JSON object into a string
 * map and fill the {:name} and {:name_your} placeholders from the current user.
 */
package com.valralin.sol.util;

import android.content.Context;

import com.valralin.sol.R;
import com.valralin.sol.service.UserService;
import com.valralin.sol.service.UserService_;
import com.valralin.sol_core.util.LocalizeUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConvertUtil {
    public static String parseImageUrl(Context context, String originUrl) {
        if (originUrl == null) return null;
        // Anything not starting with http, e.g. /img/a.png, gets the host URL prepended. https
        // URLs also start with http and pass through unchanged.
        if (!originUrl.startsWith("http")) {
            originUrl = LocalizeUtil.getHostUrl(context) + originUrl;
        }
        return originUrl;
    }


    public static String convertMillionUnit(String hitCount) {
        // hitCount must be a decimal int string, otherwise parseInt throws NumberFormatException.
        int count = Integer.parseInt(hitCount);

        if (count < 0) {
            return "0";
        }
        // Integer division truncates: 1500 gives 1K and 999999 gives 999K, never rounding up to
        // the next unit.
        if (count >= 1000000000) {
            // Giga
            return Integer.toString(count / 1000000000) + "G";
        }
        if (count >= 1000000) {
            // Mega
            return Integer.toString(count / 1000000) + "M";
        }
        if (count >= 1000) {
            // Kilo
            return Integer.toString(count / 1000) + "K";
        }
        return "" + count;
    }


    /**
     * List를 sol 규약에 맞도록 String으로 변환해준다.
     */
    public static String convertListToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string, and ["a","b"] gives a,b with no spaces.
        if (list.size() > 0) {
            sb.append(list.get(0));
            for (int i=1; i<list.size(); i++) {
                sb.append(",");
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }




    /**
     * json 객체의 각 key 와 그 값을 문자열로 map에 담아 변환해준다.
     */
    public static Map<String, String> convertArrayToMap(String array) throws Exception {
        Map<String, String> map = new HashMap<>();

        // Invalid JSON throws JSONException to the caller.
        JSONObject object = new JSONObject(array);
        Iterator<?> keys = object.keys();

        while( keys.hasNext() ){
            String key = (String) keys.next();
            // getString turns numbers and booleans into text, and a nested object or array becomes
            // its JSON text.
            String value = object.getString(key);
            map.put(key, value);

        }
        return map;
    }


    public static String convertNameTag(Context context, String text, String your) {
        if (text == null) return text;
        UserService userService = UserService_.getInstance_(context);
        // A null your falls back to the localized default, and the nickname comes from the user
        // held by UserService_.
        if (your == null) your = context.getString(R.string.your);
        return text
                .replace("{:name}"     , userService.getUser().getNickname())
                .replace("{:name_your}" , your);
    }
}
