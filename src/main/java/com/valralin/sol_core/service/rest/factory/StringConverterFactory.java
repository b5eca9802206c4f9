/*
 * Retrofit converter factory that hands request bodies to a Gson-based factory and handles
 * responses itself. A String target gets the raw body text. Any other type is logged, then read as
 * a JSON object whose "result" field is taken as a string and deserialized by Gson into that type.
 * Parse failures are logged and the converter returns null instead of throwing.
 */
package com.valralin.sol_core.service.rest.factory;

import com.google.gson.Gson;
import com.valralin.sol_core.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StringConverterFactory extends Converter.Factory {
    private static final String TAG = LogUtil.makeLogTag(StringConverterFactory.class);

    public static StringConverterFactory create() {
        return new StringConverterFactory(new Gson());
    }

    protected GsonConverterFactory gsonConverterFactory;

    private StringConverterFactory(Gson gson) {
        // Request bodies are delegated to the GsonConverterFactory.
        this.gsonConverterFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A call declared to return String gets the whole body, with no result extraction and no
        // logging.
        if (String.class.equals(type)) {
            return value -> {
                return value.string();
            };
        } else {
            return value -> {
                try {
                    String body = value.string();
                    LogUtil.LOGI(TAG, "+++RESULT : " + body);
                    // A missing result key, non-JSON body or Gson failure throws here, lands in
                    // the catch below and makes the converted value null.
                    return new Gson().fromJson(new JSONObject(body).getString("result"), type);
                } catch (Exception e) {
                    LogUtil.LOGE(TAG, "Excpetion : ", e);
                }
                return null;
            };
        }
    }
}
