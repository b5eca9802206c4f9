/*
 * Loads tip lists over the network for the view and sends click logs. Each load method starts a
 * network event whose success handler parses the JSON "result" object. The handler reads the list
 * under a key set by the source (curations, category, series or searches) and calls bindTipList,
 * but skips a raw response identical to the last one. App events registered by preparePageRefresh
 * reload a page by tab name or toggle tutorial scrolling. The latest response's logData is merged
 * with the tip id and index when a tip open is logged.
 */
package com.valralin.sol.ui.main.tip.category;

import android.annotation.SuppressLint;

import com.valralin.sol.R;
import com.valralin.sol.dao.TipApi;
import com.valralin.sol.model.Tip;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

@EBean
public class TipCategoryPresenter extends BasePresenterImpl<TipCategoryView> {

    public static final String APPEVENT_RESUME = "appevent_resume";
    public static final String APPEVENT_TUTORIAL_TIP_AUTO_SCROLL = "appevent_tutorial_tip_auto_scroll";
    private static final String TAG = LogUtil.makeLogTag(TipCategoryPresenter.class);

    /**
     * Event tag this page answers for refreshes; it is set only by preparePageRefresh.
     */
    private String refreshKey;
    private String logData;
    /**
     * Last raw response string, shared by all load methods, and used to skip re-binding identical
     * data.
     */
    private String tipCategoryString;

    /**
     * Prepare tip page.
     */
    public void preparePageRefresh(int position) {
        // For example, position 2 gives "appevent_resume_2", so each page reacts only to its own
        // refresh event.
        refreshKey = APPEVENT_RESUME + "_" + position;
        registerAppEvents(refreshKey);

        // Tutorial scrolling is tied to page 1, and only when the "pref_tutorial" flag is true.
        if (position == 1 &&
                SharedPrefUtil.loadBooleanToLocal(this.context, "pref_tutorial")) {
            registerAppEvents(APPEVENT_TUTORIAL_TIP_AUTO_SCROLL);
        }
    }

    @Override
    public void onAppEventResult(String eventTag, Object data) {
        super.onAppEventResult(eventTag, data);

        // A refresh with null data is ignored. Otherwise the data must be a String tab name.
        if (refreshKey != null &&
                refreshKey.equals(eventTag)) {
            if (data != null) {
                loadTip((String) data);
            }
        }

        if (APPEVENT_TUTORIAL_TIP_AUTO_SCROLL.equals(eventTag)) {
            // The unboxing cast needs a non-null Boolean. True keeps listening, while false
            // scrolls back to the top and stops listening for further toggles.
            boolean isTutorialAuto = (boolean) data;
            getView().setTutorialAutoScroll(isTutorialAuto);
            if (!isTutorialAuto) {
                unregisterAppEvent(APPEVENT_TUTORIAL_TIP_AUTO_SCROLL);
            }
        }
    }

    /**
     * Load tip from network by given tab name.
     *
     * @param tabString category of tip tab
     */
    public void loadTip(String tabString) {
        // Compares against the localized curation label, so the tab name passed in must match that
        // string resource exactly.
        if (this.context.getString(R.string.tip_curation).equals(tabString)) {
            loadTipCuration();

        } else {
            loadTipCategory(tabString);
        }
    }

    public void loadTipCuration() {
        this.networkEvent(String.class)
                .observable(this.networkService.createApi(TipApi.class).getTips())
                .next(this::successLoadTip)
                .build();
    }

    @SuppressLint("InflateParams")
    private void successLoadTip(AsyncTaskResult<String> result) {
        // Publishes the whole raw curation response under "appevent_set_tabs" before parsing it.
        sendAppEvent("appevent_set_tabs", result.getResult());
        successLoadTipCategory(result, "curations");
    }

    /**
     * Load tip category from network by given tab tag
     *
     * @param tag category name of the tab
     */
    public void loadTipCategory(String tag) {
        this.networkEvent(String.class)
                .observable(this.networkService.createApi(TipApi.class).getTipCategory(tag))
                .next(result -> successLoadTipCategory(result, "category"))
                .build();
    }

    public void loadTipSeries(String seriesId) {
        this.networkEvent(String.class)
                .observable(this.networkService.createApi(TipApi.class).getTipSeries(seriesId))
                .next(result -> successLoadTipCategory(result, "series"))
                .build();
    }

    public void searchKeyword(String searchKeyword) {
        this.networkEvent(String.class)
                .observable(this.networkService.createApi(TipApi.class).search(searchKeyword))
                .next(result -> successLoadTipCategory(result, "searches"))
                .build();
    }

    private void successLoadTipCategory(AsyncTaskResult<String> result, String tag) {
        try {
            // Skips only an exact repeat of the previous raw string from any source. Because the
            // string is stored before parsing, a repeated response that failed to parse is not
            // retried.
            if (tipCategoryString != null && tipCategoryString.equals(result.getResult())) {
                return;
            }

            tipCategoryString = result.getResult();
            JSONObject resultJson = new JSONObject(result.getResult());
            // Expects a body shaped like {"result": {<tag>: ..., "logData": ...}}. The value under
            // the tag is read with getString and converted to a list of Tip.
            resultJson = resultJson.getJSONObject("result");

            List<Tip> tipList = getTips(resultJson.getString(tag));
            getView().bindTipList(tipList);

            // logData is replaced only when present, so a response without it keeps the older
            // value.
            if (resultJson.has("logData")) {
                logData = resultJson.getString("logData");
            }

        } catch (Exception e) {
        }
    }

    private List<Tip> getTips(String resultString) throws Exception {
        return JsonConvertUtil.convertResultToList(resultString, null, Tip.class);
    }

    public void openWebView(String url) {
        new IntentRouter
                .OpenWebViewBuilder()
                .set(url)
                .open(this.context);
    }

    public void openReportDetail(String reportTypeId) {
        new IntentRouter
                .ReportDetailBuilder()
                .set(this.context, reportTypeId)
                .open(this.context);
    }

    public void sendOpenTipLog(String tipId, int position) {
        // No click log is sent until a response has supplied logData.
        if (logData == null) {
            return;
        }

        try {
            Map<String, String> map = new HashMap<>();
            map.put("tipId", tipId);
            map.put("tipIndex", String.valueOf(position));

            sendOpenLogWithLogData(map);

        } catch (Exception e) {
        }
    }

    private void sendOpenLogWithLogData(Map<String, String> map) {
        try {
            // The merged map takes logData's keys, and tipId and tipIndex override any same-named
            // keys. The result is sent as the map's toString.
            Map<String, String> jsonObjMap = JsonConvertUtil.convertJsonObjectToMap(logData);
            jsonObjMap.putAll(map);

            String logString = jsonObjMap.toString();
            sendOpenLog(logString);

        } catch (Exception e) {
        }
    }

    public void sendOpenLog(String openLogString) {
        // Fire-and-forget request with no success handler, so its result is ignored.
        this.networkEvent(Void.class)
                .observable(this.networkService.createApi(TipApi.class).log(openLogString))
                .build();
    }

}
