/*
 * Presenter that routes entry-list clicks and edit results through app events: a per-instance
 * event code carries clicks in, and edit results go out as modify or delete events.
 */
package com.valralin.sol.ui.your;

import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class ManageYourPresenter extends BasePresenterImpl<ManageYourView> {

    private static final String TAG = LogUtil.makeLogTag(ManageYourPresenter.class);


    private static final String APPEVENT_MANAGEYOUR_CLICK_YOUR = "appevent_manageyour_click_your";
    /**
     * RESULT_MODIFY is also the request code for the edit screen, which sets these two values as
     * its result codes.
     */
    public static final int RESULT_MODIFY   = 1;
    public static final int RESULT_DELETE   = 2;


    public void prepareAttachYourList() {

        // register event
        String returnEventCode = APPEVENT_MANAGEYOUR_CLICK_YOUR + hashCode();
        // The hashCode suffix usually makes the code differ between presenter instances.
        registerAppEvents(returnEventCode);

        Bundle bundle = new Bundle();
        bundle.putString("key_return_event_code", returnEventCode);

        getView().attachYourList(bundle);
    }


    @Override
    public void onAppEventResult(String eventCode, Object data) {
        super.onAppEventResult(eventCode, data);

        // Any event reaching here must carry an Intent, or the cast throws.
        getView().onClickYour((Intent) data);
    }


    public void modifiedResult(int resultCode, Intent data) {
        // Other codes, such as cancel (0) when the edit screen is backed out of, send nothing.
        if (resultCode == RESULT_MODIFY) {
            sendAppEvent("appevent_modify_your", data);
        }

        if (resultCode == RESULT_DELETE) {
            sendAppEvent("appevent_delete_your", data);
        }
    }

}
