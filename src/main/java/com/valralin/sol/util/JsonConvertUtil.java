/*
 * Converts JSON text into maps, a Bundle, typed objects, lists and sets, using Gson for typed
 * mapping and org.json for walking keys and arrays. Several methods expect an envelope whose
 * payload sits under a result object and read a key inside it. Failures differ per method. The map
 * converters log and rethrow, and convertResultToList throws CoreException(0). The lookup methods
 * and convertStringToClass log and return null, while convertJsonToBundle and
 * convertResultToStringSet return whatever they gathered before the failure.
 */
package com.valralin.sol.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.valralin.sol_core.util.LogUtil.LOGE;

public class JsonConvertUtil {
    private static final String TAG = LogUtil.makeLogTag(JsonConvertUtil.class);

    /**
     * json 형태의 스트링을 Map 형태로 변경한다
     */
    public static Map<String, String> convertJsonObjectToMap(String jsonObject) {
        try {
            Gson gson = new Gson();

            // Gson returns null rather than a map for null or empty input, and throws
            // JsonSyntaxException when a value is a nested object.
            return gson.fromJson(jsonObject, new TypeToken<HashMap<String, String>>(){}.getType());

        } catch (Exception e) {
            LOGE(TAG, "convert json object to map false : ", e);
            // Rethrowing needs no throws clause because only unchecked exceptions can reach this
            // point.
            throw e;
        }
    }

    /**
     * json 형태의 스트링을 Map(String,Object) 형태로 변경한다
     */
    public static Map<String, Object> convertJsonObjectToObjectMap(String jsonObject) {
        try {
            Gson gson = new Gson();

            // With Object values, Gson decodes numbers as Double, nested objects as maps and
            // arrays as lists, so {"n":1} yields 1.0.
            return gson.fromJson(jsonObject, new TypeToken<HashMap<String, Object>>(){}.getType());

        } catch (Exception e) {
            LOGE(TAG, "convert json object to map false : ", e);
            throw e;
        }
    }

    /**
     * Json 형태의 스트링을 Bundle 로 변경한다.
     */
    public static Bundle convertJsonToBundle(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<?> keys = jsonObject.keys();

            while( keys.hasNext() ) {
                String key = (String) keys.next();
                // Every value is stored as a string. A parse failure ends the loop silently,
                // returning the keys copied so far, or an empty Bundle.
                String value = jsonObject.getString(key);
                bundle.putString(key, value);
            }

        } catch (Exception e) {}

        return bundle;
    }


    /**
     * Json형태로 전달받은 걸 클래스 형태로 전환시킨다.
     */
    public static <T> T convertStringToClass(String resultStr, String key, Type type) {// {"result":str}
        if (key != null) {
            // The payload is taken from result.key, e.g. key user on {"result":{"user":"{...}"}}.
            // If that lookup yields null, Gson also returns null.
            resultStr = getJsonObjectToString(resultStr, key);
        }
        return convertStringToClass(resultStr, type);
    }

    public static <T> T convertStringToClass(String resultStr, Type type) {
        try {
            Gson gson = new Gson();
            // Malformed JSON or a type mismatch is logged and becomes null, as does null or empty
            // input, so a null return does not say which case occurred.
            return gson.fromJson(resultStr, type);
        } catch (Exception e) {
            LOGE(TAG, "Excpetion convert string to request class : ", e);
            return null;
        }
    }


    /**
     * 정상적으로 넘어온 json object 스트링을 지정한 클래스 리스트로 형변환한다.
     * 주의: [ {어레이 1}  , {어레이 2} ....] 같은 형태의 결과값을 가질때만 사용해야함
     * common result 처리된  문자열
     */
    public static <T> List<T> convertResultToList(String resultStr, String key, Class<T> clazz) throws CoreException {

        List<T> resultArray = new ArrayList<>();
        try {
            JSONArray arrData;
            // A null key parses the whole text as a top-level array, and any other key reads the
            // array at result.key.
            if (key == null) {
                arrData = new JSONArray(resultStr);
            } else {
                JSONObject succObj = new JSONObject(resultStr);
                arrData = succObj.getJSONObject("result").getJSONArray(key);
            }

            for ( int i = 0; i < arrData.length(); i++ ) {
                // JSON nulls are kept as null entries, so each index matches the source array.
                if (arrData.isNull(i)) {
                    resultArray.add(null);
                } else if (arrData.get(i) instanceof String) {
                    resultArray.add(new Gson().fromJson(arrData.getString(i), clazz));
                } else {
                    resultArray.add(new Gson().fromJson(arrData.getJSONObject(i).toString(), clazz));
                }
            }
        } catch (Exception e) {
            LOGE(TAG, "convert result string to list false : ", e);
            // Any failure discards the partial list and surfaces as CoreException(0).
            throw new CoreException(0);
        }

        return resultArray;
    }


    /**
     * result 오브젝트 안에있는 object를 스트링 형태로 가져온다.
     * {"return_value":1,"return_msg":"success","result":{"xx":"asdasdasdasd"}}
     */
    public static String getJsonObjectToString(String object, String key) {
        try {
            // The text is parsed twice, and has() makes a missing key return null instead of
            // throwing. An object or number value comes back as its text.
            if (new JSONObject(object).getJSONObject("result").has(key)) {
                return  new JSONObject(object).getJSONObject("result").getString(key);
            }
        } catch (Exception e) {
            LOGE(TAG, "Excpetion json object to string : ", e);
        }
        return null;
    }

    /**
     * Json 문자열에서 특정 키값에 대응하는 스트링을 추출해낸다.
     */
    public static String getStringByKeys(String object, String keys) {// note.message
        try {
            // Keys are dot-separated path steps: note.message reads note, then message inside that
            // value's text. Each intermediate value must itself be JSON object text, and a missing
            // step returns null.
            String[] keylist = keys.split("\\.");
            for (String key : keylist) {
                if (new JSONObject(object).has(key)) {
                    object = new JSONObject(object).getString(key);
                } else {
                    return null;
                }
            }
            return object;
        } catch (Exception e) {
            LOGE(TAG, "Excpetion json object to string : ", e);
        }
        return null;
    }


    /**
     * 정상적으로 넘어온 json 배열의 각 항목을 문자열 셋으로 리턴한다.
     */
    public static Set<String> convertResultToStringSet(String resultJson, String key) {

        Set<String> resultArray = new HashSet<>();
        try {
            JSONArray arrData;
            if (key == null) {
                arrData = new JSONArray(resultJson);
            } else {
                JSONObject succObj = new JSONObject(resultJson);
                arrData = succObj.getJSONObject("result").getJSONArray(key);
            }

            for ( int i = 0; i < arrData.length(); i++ ) {
                if (arrData.isNull(i)) {
                    // A JSON null adds null to the set, and duplicate entries collapse, so the set
                    // can be smaller than the array.
                    resultArray.add(null);
                } else if (arrData.get(i) instanceof String) {
                    resultArray.add(arrData.getString(i));
                } else {
                    // An object element is stored as its JSON text. A number element makes
                    // getJSONObject throw, which ends the loop silently and returns the entries
                    // collected so far.
                    resultArray.add(arrData.getJSONObject(i).toString());
                }
            }
        } catch (Exception e) {}

        return resultArray;
    }

}
