/*
 * Uploads the content behind an Android Uri to a server with a POST and reports the reply through
 * an RxJava Observable. The stream is opened through the ContentResolver and wrapped in a
 * streaming OkHttp RequestBody. It is then sent with NetworkService's upload client, which has the
 * longer read timeout. Nothing runs until subscription, and the call blocks the subscribing
 * thread. On success the body text is emitted once; HTTP failures, I/O errors and bad arguments
 * all reach the subscriber through onError.
 */
package com.valralin.sol_core.service;

import android.content.Context;
import android.net.Uri;

import com.valralin.sol_core.service.rest.exception.CoreException;
import com.valralin.sol_core.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

import rx.Observable;

/**
 * [NetworkFileService] create 시 OKHTTP 를 이용하여
 * Uri 의 내용을 서버로 업로드
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetworkFileService {
    private static final String TAG = LogUtil.makeLogTag(NetworkFileService.class);

    @Bean
    protected NetworkService networkService;
    @RootContext
    protected Context context;

    /**
     * params needs at least two entries: params[0] is the query name and params[1] its value,
     * inserted as given. For example, ("file", "a.txt") posts to host + "?file=a.txt". With fewer
     * entries the call throws inside the try and ends in onError.
     */
    public Observable<String> create(String host, Uri targetUri, String... params) {
        return Observable.create(subscriber -> {
            BufferedInputStream inputStream = null;
            try {
                Request request;
                MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
                inputStream = new BufferedInputStream(context.getContentResolver().openInputStream(targetUri));

                RequestBody body = createRequestBody(mediaType, inputStream);
                request = new Request.Builder().url(host + "?" + params[0] + "=" + params[1]).post(body).build();

                Response response;
                response = networkService.getOkhttpClientForUpload().newCall(request).execute();

                // On failure the error body is parsed as JSON and its "result" field, if present,
                // becomes the CoreException message; otherwise the body itself is the message.
                if (!response.isSuccessful()) {
                    String errorBodyString = response.body().string();
                    String message = errorBodyString;

                    // An error body of {"result":"too large"} gives the message "too large". A
                    // body that starts with "{" but is not valid JSON makes JSONObject throw, so
                    // the subscriber gets that JSONException instead of a CoreException.
                    if (errorBodyString.startsWith("{") && new JSONObject(errorBodyString).has("result")) {
                        message = new JSONObject(errorBodyString).getString("result");
                    }
                    throw new CoreException(response.code(), message);
                }

                // Emits the response body once, then completes.
                subscriber.onNext(response.body().string());
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            } finally {
                // Runs on every path. writeTo may already have closed the stream through its Okio
                // source, and closeQuietly ignores any error from the repeated close.
                Util.closeQuietly(inputStream);
            }
        });
    }

    private RequestBody createRequestBody(MediaType mediaType, BufferedInputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // The length is unknown before the stream is read (available() is only an
                // estimate), so the body is sent chunked.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // The body reads the one stream opened in create, so its content can be
                    // written out only once.
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
