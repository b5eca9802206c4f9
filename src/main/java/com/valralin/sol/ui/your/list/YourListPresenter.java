/*
 * Loads the entry list for a report key through the network service, hands it to the view, and
 * sends view clicks out as app events. In onCreate it subscribes to modify and delete app events.
 * Each of these carries an Intent whose KEY_YOUR extra is passed to the view's modifyYour or
 * deleteYour.
 */
package com.valralin.sol.ui.your.list;

import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol.dao.YourApi;
import com.valralin.sol.model.Your;
import com.valralin.sol.model.wrapper.YourRepository;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.model.AsyncTaskResult;
import com.valralin.sol_core.service.rx.network.NetworkActionError;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class YourListPresenter extends BasePresenterImpl<YourListView> {

    private final static String TAG = LogUtil.makeLogTag(YourListPresenter.class);

    public static final String APPEVENT_MODIFY_YOUR = "appevent_modify_your";
    public static final String APPEVENT_DELETE_YOUR = "appevent_delete_your";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the two events handled in onAppEventResult.
        registerAppEvents(APPEVENT_MODIFY_YOUR, APPEVENT_DELETE_YOUR);
    }

    @Override
    public void onAppEventResult(String event, Object returnValue) {
        super.onAppEventResult(event, returnValue);

        if (APPEVENT_MODIFY_YOUR.equals(event)) {
            // returnValue must be an Intent; any other type throws ClassCastException here.
            getView().modifyYour((Your) ((Intent) returnValue).getParcelableExtra(YourListFragment.KEY_YOUR));
        }

        if (APPEVENT_DELETE_YOUR.equals(event)) {
            getView().deleteYour((Your) ((Intent) returnValue).getParcelableExtra(YourListFragment.KEY_YOUR));
        }

    }

    public void loadYourList(final String reportKey) {
        // The response is typed as YourRepository, and success unwraps it to its list of entries.
        networkEvent(YourRepository.class)
                .observable(networkService
                        .createApi(YourApi.class)
                        .getYourList(reportKey))
                .next(this::successYourList)
                .error(this::failYourList)
                .build();
    }

    private void successYourList(AsyncTaskResult<YourRepository> yourRepository) {
        getView().bindYourList(yourRepository.getResult().getYours());
    }

    private NetworkActionError.FinishType failYourList(AsyncTaskResult<YourRepository> yourRepository) {
        // Every failure of the list load returns ACTIVITY_FINISH, whatever the error.
        return NetworkActionError.FinishType.ACTIVITY_FINISH;
    }

    /**
     * The intent carries KEY_YOUR and possibly KEY_ACTIVITYOPTION, as built by the fragment.
     */
    public void sendClickYourEvent(String returnEventCode, Intent intent) {
        sendAppEvent(returnEventCode, intent);
    }
}
