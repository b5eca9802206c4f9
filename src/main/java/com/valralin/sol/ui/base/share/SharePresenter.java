/*
 * Turns the share JSON into view calls. loadShareItems reads "subject" and "buttons" for the list
 * and stores "shareLog" for later. shareItemClick uses that stored log to post a log request
 * before telling the view to start sharing. loadShareItems must run first; otherwise shareLogJson
 * stays null and clicks skip logging.
 */
package com.valralin.sol.ui.base.share;

import com.google.gson.Gson;
import com.valralin.sol.dao.IntroApi;
import com.valralin.sol.service.UserService;
import com.valralin.sol.service.share.ShareType;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SharePresenter extends BasePresenterImpl<ShareView> {

    private static final String TAG = LogUtil.makeLogTag(SharePresenter.class);

    /**
     * Stays null if loadShareItems throws before this point or the JSON has no "shareLog".
     */
    private String shareLogJson;

    @Bean
    protected UserService userService;

    public void loadShareItems(String shareJsonData) {
        // Any parse failure is swallowed, so the view gets no list at all.
        try {
            String subject = JsonConvertUtil.getStringByKeys(shareJsonData, "subject");
            List<String> buttons = JsonConvertUtil.convertResultToList(JsonConvertUtil.getStringByKeys(shareJsonData, "buttons"), null, String.class);

            List<ShareType> shareItems = new ArrayList<>();

            // Unknown names are dropped one by one: ["SYSTEM","BAD"] yields only SYSTEM.
            for (String buttonName : buttons) {
                try {
                    shareItems.add(ShareType.valueOf(buttonName));
                } catch (Exception ignore) {}
            }

            getView().bindShareList(subject, shareItems);

            // Read after bindShareList, so the empty-list SYSTEM fallback runs before the log is
            // stored. That fallback calls startShare directly and never goes through
            // shareItemClick.
            shareLogJson = JsonConvertUtil.getStringByKeys(shareJsonData, "shareLog");
        } catch (Exception ignore) {}
    }

    @SuppressWarnings("unchecked")
    public void shareItemClick(final ShareType data) {
        if (shareLogJson == null) {
            getView().startShare(data);
        } else {
            Map map = JsonConvertUtil.convertJsonObjectToMap(shareLogJson);
            // Locale.ENGLISH keeps the lowercase stable on any device locale; SYSTEM is logged as
            // "system".
            map.put("shareType", data.name().toLowerCase(Locale.ENGLISH));

            networkEvent(String.class)
                    .observable(networkService.createApi(IntroApi.class).log(new Gson().toJson(map)))
                    .next((result) -> getView().startShare(data))
                    .error((error) -> {
                        getView().startShare(data);
                        return NetworkActionError.FinishType.DISPOSED;
                    }).defaultReturnType(NetworkActionError.FinishType.NOT_FINISH).build();
        }
    }

}
