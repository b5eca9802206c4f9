/*
 * Screen that hosts the entry list and opens the edit screen for a picked entry. bindContentLayout
 * asks the presenter to prepare the list; the presenter registers an app event code and calls
 * attachYourList with a bundle holding it. When that event fires the presenter calls onClickYour,
 * which starts the edit screen, and that screen's result goes back to the presenter.
 */
package com.valralin.sol.ui.your;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valralin.sol.R;
import com.valralin.sol.ui.your.add.AddYourActivity_;
import com.valralin.sol.ui.your.list.YourListFragment;
import com.valralin.sol.ui.your.list.YourListFragment_;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_manage_your)
public class ManageYourActivity extends BaseActivity<ManageYourPresenter> implements ManageYourView {

    private static final String TAG = LogUtil.makeLogTag(ManageYourActivity.class);


    @ViewById(R.id.manage_your_frame)
    protected FrameLayout frameLayout;

    protected YourListFragment yourListFragment;


    @Override
    protected void onCreatePresenter(@Bean ManageYourPresenter presenter) {
        super.onCreatePresenter(presenter);
    }


    @Override
    public void bindContentLayout() {
        setSupportActionBar(R.layout.toolbar_back_center, getString(R.string.manage_your));
        presenter.prepareAttachYourList();
    }


    @Override
    public void attachYourList(Bundle bundle) {
        // A fresh list fragment each time, carrying the bundle with the return event code.
        yourListFragment = new YourListFragment_();
        yourListFragment.setArguments(bundle);

        // Replaces the list that a recreated activity restores, which holds the old event code.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.manage_your_frame,
                yourListFragment)
            .commit();
    }


    @Override
    public void onClickYour(Intent data) {
        // start modify activity
        Intent intent = new Intent(this, AddYourActivity_.class);
        // Every extra of the click data is copied, the options bundle included.
        intent.putExtras(data);

        // Launch options are passed only on Jelly Bean or later, where this overload exists, and
        // only when the click supplied them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                data.hasExtra("key_activityoption")) {
            Bundle bundle = data.getBundleExtra("key_activityoption");
            startActivityForResult(intent,
                    ManageYourPresenter.RESULT_MODIFY, bundle);
        } else {
            startActivityForResult(intent,
                    ManageYourPresenter.RESULT_MODIFY);
        }

    }


    /**
     * Called for every result code of this request, cancel included; the presenter decides what
     * each code means.
     */
    @OnActivityResult(ManageYourPresenter.RESULT_MODIFY)
    protected void onModifiedResult(int resultCode, Intent data) {
        presenter.modifiedResult(resultCode, data);
    }

}
