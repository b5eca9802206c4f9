/*
 * Shows a list of Your entries that its presenter loads for a report key, headed by an add row.
 * Tapping the add row opens AddYourActivity_, and an entry it returns is inserted just below that
 * row. Tapping an entry puts it, plus an optional shared-element transition bundle, into an Intent
 * that the presenter sends as an app event under the return event code given as a fragment
 * argument. Modify and delete events from the presenter go to the adapter, which matches entries
 * by id.
 */
package com.valralin.sol.ui.your.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Your;
import com.valralin.sol.ui.your.add.AddYourActivity_;
import com.valralin.sol_core.core.BaseFragment;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment
public class YourListFragment extends BaseFragment<YourListPresenter> implements YourListView {

    private final static String TAG = LogUtil.makeLogTag(YourListFragment.class);

    /**
     * Extra name under which an entry travels, both in outgoing click Intents and in add results
     * and app events.
     */
    public final static String KEY_YOUR = "key_your";
    public final static String KEY_REPORT = "key_report";
    public final static String KEY_RETURN_EVENT_CODE = "key_return_event_code";
    public final static String KEY_ACTIVITYOPTION = "key_activityoption";
    /**
     * Transition name paired with the tapped avatar view for the shared-element animation.
     */
    public final static String SHAREVIEW_AVATAR = "shareview_avatar";
    public final static int REQUEST_MODIFY_YOUR = 1;
    public final static int REQUEST_ADD_YOUR = 0;

    @FragmentArg(KEY_REPORT)
    protected String reportKey;

    @FragmentArg(KEY_RETURN_EVENT_CODE)
    protected String returnEventCode;

    @ViewById(R.id.toolbar_back_wrapper)
    protected Toolbar toolbar;

    @ViewById(R.id.toolbar_title)
    protected TextView toolbarTitle;

    @ViewById(R.id.manage_your_recyclerview)
    protected RecyclerView yourRecyclerView;

    @Bean
    protected YourListRecyclerAdapter manageYourRecyclerAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_your_list;
    }

    /**
     * Runs each time the views are bound, so the adapter and its parent link are in place before
     * the presenter's load can call bindYourList.
     */
    @AfterViews
    public void loadYourList() {
        yourRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        yourRecyclerView.setItemAnimator(yourRecyclerView.getItemAnimator());
        yourRecyclerView.setHasFixedSize(true);
        yourRecyclerView.setAdapter(manageYourRecyclerAdapter);
        // The adapter reports row clicks back through this view interface.
        manageYourRecyclerAdapter.setParentView(this);
        presenter.loadYourList(reportKey);
    }

    @Override
    public void bindYourList(List<Your> yours) {
        manageYourRecyclerAdapter.setItemList(yours);
    }

    @Override
    public void onItemClickListener(Your item) {
        // The item argument is not used; the adapter passes null for the add row, and the result
        // comes back through onResultNewYour.
        startActivityForResult(new Intent(getContext(), AddYourActivity_.class), REQUEST_ADD_YOUR);
    }

    @Override
    public void onItemClickListener(Your your, ImageView icon) {
        Intent intent = new Intent();
        intent.putExtra(KEY_YOUR, your);

        // The transition bundle is attached only from Jelly Bean on, so receivers must treat
        // KEY_ACTIVITYOPTION as optional.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.putExtra(KEY_ACTIVITYOPTION, ActivityOptionsCompat
                    .makeSceneTransitionAnimation(getActivity(), new Pair<View, String>(icon, SHAREVIEW_AVATAR))
                    .toBundle());
        }

        // Whoever listens for returnEventCode handles the click; the fragment itself neither
        // closes nor navigates here.
        presenter.sendClickYourEvent(returnEventCode, intent);
    }

    @OnActivityResult(REQUEST_ADD_YOUR)
    protected void onResultNewYour(int resultCode, Intent intent) {

        // A cancelled add leaves the list as it is.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (intent.hasExtra(KEY_YOUR)) {
            // Index 1 puts the new entry directly under the add row, which always sits at position
            // 0.
            manageYourRecyclerAdapter.addItem(intent.getParcelableExtra(KEY_YOUR), 1);
        }
    }

    @Override
    public void modifyYour(Your your) {
        manageYourRecyclerAdapter.modifyItem(your);
    }

    @Override
    public void deleteYour(Your your) {
        manageYourRecyclerAdapter.removeItem(your);
    }

    @Override
    protected void onCreatePresenter(@Bean YourListPresenter presenter) {
        super.onCreatePresenter(presenter);
    }
}
