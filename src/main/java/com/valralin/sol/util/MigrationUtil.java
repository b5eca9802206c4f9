/*
 * Helpers for a migration screen that reads a shared chat export file and sends data to the
 * server, handing each response back to a web page. getFileUri and getName pull the file and a
 * name from an incoming share intent. The network helpers each build a request on the caller's
 * event builder. Both success and error paths pass through convertHtmlForm and call a named
 * JavaScript function on the view, so the page sees one JSON shape with a status field.
 */
package com.valralin.sol.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valralin.sol.R;
import com.valralin.sol.dao.ReportApi;
import com.valralin.sol.dao.YourApi;
import com.valralin.sol.ui.migration.BaseMigrationView;
import com.valralin.sol.ui.migration.help.MigrationHelpActivity;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.ApiService_;
import com.valralin.sol_core.service.NetworkFileService_;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.functions.Action1;

public class MigrationUtil {

    private static final String TAG = LogUtil.makeLogTag(MigrationHelpActivity.class);

    public static final String APPEVENT_ADD_MESSAGE = "appevent_add_message";
    public static final String APPEVENT_ADD_YOUR = "appevent_add_your";

    public static final String JS_SETADDMESSAGERESULT = "setAddMessageResult";
    public static final String JS_SETADDYOURRESULT = "setAddYourResult";
    public static final String JS_SETSURVEYDETAILRESULT = "setSurveyDetailResult";

    /**
     * ACTION_SEND yields its single stream extra; ACTION_SEND_MULTIPLE yields only the first of
     * its list; any other action or a missing extra gives null.
     */
    public static Uri getFileUri(Intent intent) {
        if (intent == null) {
            return null;
        }

        Uri uri = null;

        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            List<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (uriList == null || uriList.size() == 0) {
                return null;
            }

            uri = uriList.get(0);
        }

        if (uri == null) {
            return null;
        }

        return uri;
    }

    /**
     * Reads only the first non-blank line of the file and tries the two pattern resources on it in
     * order; the first match's group 1 is returned. If neither matches, the loop breaks and null
     * is returned, as it is on any read error.
     */
    public static String getName(Context context, Uri uri) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri)), 8 * 1024)) {
            String currentLine;
            int[] patternIds = new int[]{R.string.migration_pattern, R.string.migration_pattern_en};

            while ((currentLine = br.readLine()) != null) {
                if (currentLine.trim().length() == 0) {
                    continue;
                }

                for (int patternId : patternIds) {
                    String pattern = context.getString(patternId);
                    Matcher m = Pattern.compile(pattern).matcher(currentLine);

                    if (m.find()) {
                        return m.group(1);
                    }
                }

                break;
            }
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "Exception add chat : ", e);
        }

        return null;
    }

    /**
     * A null yourId returns with no feedback to the view, while a null file reports
     * migration_file_false with code 1.
     */
    public static void addMessage(Context context, BasePresenterImpl.ActivityEventBuilder eventBuilder,
                                  String userId, String yourId, Uri fileUri, BaseMigrationView view) {
        if (yourId == null) {
            return;
        }

        if (fileUri == null) {
            view.onError(context.getString(R.string.migration_file_false), 1);
            return;
        }

        // Uploads the file to host + "/api/" + userId + "/message/" + the api_add_message
        // resource, sending yourId as an extra field, with a loading indicator.
        eventBuilder.observable(NetworkFileService_.getInstance_(context).create(
                LocalizeUtil.getHostUrl(context) + "/api/" + userId + "/message/" + context.getString(R.string.api_add_message),
                fileUri, "yourId", yourId)).next(new Action1<AsyncTaskResult<String>>() {

            @Override
            public void call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETADDMESSAGERESULT, result);
            }
        }).error(new NetworkActionError<AsyncTaskResult<String>>() {

            @Override
            public FinishType call(AsyncTaskResult<String> result) {
                // Errors go to the same JavaScript function as success; the page tells them apart
                // by the status field from convertHtmlForm.
                executeJavascript(view, JS_SETADDMESSAGERESULT, result);
                // DISPOSED is the finish type returned to the builder after the error is
                // forwarded.
                return FinishType.DISPOSED;
            }
        }).enableLoading(true).build();
    }

    public static void addYour(Context context, BasePresenterImpl.ActivityEventBuilder eventBuilder, Map<String, Object> map, BaseMigrationView view) {
        eventBuilder.observable(ApiService_.getInstance_(context)
                .createApi(YourApi.class).createYour(map)).next(new Action1<AsyncTaskResult<String>>() {

            @Override
            public void call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETADDYOURRESULT, result);
            }
        }).error(new NetworkActionError<AsyncTaskResult<String>>() {

            @Override
            public FinishType call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETADDYOURRESULT, result);
                return FinishType.DISPOSED;
            }
        }).enableLoading(true).build();
    }

    /**
     * Reads "yourId" from the map for the path and sends the whole map as the body; a non-String
     * value there throws ClassCastException. Results go to the same JavaScript function as
     * addYour.
     */
    public static void modifyYour(Context context, BasePresenterImpl.ActivityEventBuilder eventBuilder, Map<String, Object> map, BaseMigrationView view) {
        eventBuilder.observable(ApiService_.getInstance_(context)
                .createApi(YourApi.class).modifyYour((String) map.get("yourId"), map)).next(new Action1<AsyncTaskResult<String>>() {

            @Override
            public void call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETADDYOURRESULT, result);
            }
        }).error(new NetworkActionError<AsyncTaskResult<String>>() {

            @Override
            public FinishType call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETADDYOURRESULT, result);
                return FinishType.DISPOSED;
            }
        }).enableLoading(true).build();
    }

    /**
     * Unlike the other calls, this request does not enable the loading indicator, and a null
     * surveyId returns without any callback.
     */
    public static void surveyDetail(Context context, BasePresenterImpl.ActivityEventBuilder eventBuilder, String userId, String surveyId, BaseMigrationView view) {
        if (surveyId == null) {
            return;
        }

        eventBuilder.observable(ApiService_.getInstance_(context)
                .createApi(ReportApi.class).getSurveyDetail(surveyId, userId)).next(new Action1<AsyncTaskResult<String>>() {

            @Override
            public void call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETSURVEYDETAILRESULT, result);
            }
        }).error(new NetworkActionError<AsyncTaskResult<String>>() {

            @Override
            public FinishType call(AsyncTaskResult<String> result) {
                executeJavascript(view, JS_SETSURVEYDETAILRESULT, result);
                return FinishType.DISPOSED;
            }
        }).build();
    }

    public static void executeJavascript(BaseMigrationView view, String method, AsyncTaskResult<String> result) {
        view.executeJavascript(method, convertHtmlForm(result));
    }

    /**
     * Success body must itself be a JSON object, e.g. {"id":"3"} becomes {"id":"3","status":200};
     * failures become {"result": error message, "status": error code}. A body that is not a JSON
     * object, or a result with neither body nor error, returns null.
     */
    public static String convertHtmlForm(AsyncTaskResult<String> result) {
        try {
            JSONObject jObject;

            if (result.getResult() != null) {
                jObject = new JSONObject(result.getResult());
                jObject.put("status", HttpURLConnection.HTTP_OK);
            } else {
                jObject = new JSONObject();
                jObject.put("result", result.getCoreError().getMessage());
                jObject.put("status", result.getCoreError().getCode());
            }

            return jObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

}
