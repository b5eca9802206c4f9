/*
 * Shows a settings screen made of three list sections and sends each row tap to the right action.
 * bindContentLayout asks the presenter to load each section, and the presenter calls back
 * bindPreferenceSection with that section's rows. Each list is then stretched to the full height
 * of its rows. A tap first goes to presenter.setNotification, which may clear a badge, and is then
 * dispatched by which list was tapped and at what position. The lock screen is started for a
 * result, and any return other than cancel flips the lock row's toggle through the presenter.
 */
package com.valralin.sol.ui.preference;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valralin.sol.R;
import com.valralin.sol.model.Preference;
import com.valralin.sol.ui.base.web.OpenWebActivity_;
import com.valralin.sol.ui.main.IntentRouter;
import com.valralin.sol.ui.preference.lock.LockActivity_;
import com.valralin.sol.ui.preference.profile.ProfileActivity_;
import com.valralin.sol.ui.preference.signout.SignOutActivity_;
import com.valralin.sol.ui.preference.version.VersionActivity_;
import com.valralin.sol.util.ActionUtil;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_preference)
public class PreferenceActivity extends BaseActivity<PreferencePresenter> implements PreferenceView, AdapterView.OnItemClickListener {

    private static final String TAG = LogUtil.makeLogTag(PreferenceActivity.class);
    /**
     * The generated onActivityResult routes requestCode 0 to onResultLock, so this value and that
     * case must stay equal.
     */
    private static final int REQUEST_SET_LOCK = 0;

    @ViewById(R.id.toolbar_back_wrapper) protected Toolbar toolbar;
    @ViewById(R.id.preference_section0_layout) protected ListView preferenceListSection0;
    @ViewById(R.id.preference_section1_layout) protected ListView preferenceListSection1;
    @ViewById(R.id.preference_section2_layout) protected ListView preferenceListSection2;

    /**
     * The generated subclass calls this from init_ with a new presenter, before super.onCreate
     * runs.
     */
    @Override
    protected void onCreatePresenter(@Bean PreferencePresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        // This runs from onViewChanged after the view fields are assigned, so the three lists are
        // non-null when handed to the presenter.
        setSupportActionBar(R.layout.toolbar_back_center, getString(R.string.preference));
        presenter.loadPreferences(preferenceListSection0);
        presenter.loadPreferences(preferenceListSection1);
        presenter.loadPreferences(preferenceListSection2);
    }

    public void bindPreferenceSection(ListView listView, List<Preference> preferenceList) {
        // Each section gets a fresh adapter. The activity itself is the click listener, so
        // onItemClick tells sections apart by the parent's id.
        listView.setAdapter(new PreferenceAdapter(this));
        listView.setOnItemClickListener(this);
        ((PreferenceAdapter)listView.getAdapter()).setPreferences(preferenceList);
        // This must follow setPreferences so the measurement sees the new rows.
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Sets the list's height to the sum of its rows plus dividers, so every row is laid out
     * without the list scrolling internally.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Rows are measured against the list's current width as an upper bound, with unlimited
        // height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh, with no convertView, only to measure it.
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 4 rows of 48px with 1px dividers give 192 +
        // 3 = 195.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The badge check runs for every tapped row, before the row's action.
        Preference preference = ((PreferenceAdapter)parent.getAdapter()).getItem(position);
        presenter.setNotification(parent, preference);

        // These positions follow the order in which the presenter adds rows: section 0 is PROFILE
        // then LOCK, and section 2 is BUGREPORT, VERSION, SIGNOUT then LOGOUT. Reordering those
        // lists requires matching changes here.
        if (parent.getId() == preferenceListSection0.getId()) {
            if (position == 0 /* 프로필 */) {
                startActivity(new Intent(this, ProfileActivity_.class));
            } else if (position == 1 /* 잠금 */) {
                // The presenter either opens the lock screen or clears the password and unchecks
                // the row.
                presenter.setLock(parent, preference);
            }
        } else if (parent.getId() == preferenceListSection1.getId()) {
            // Section 1 holds NOTICE and FAQ. The presenter turns either one into a board URL and
            // title.
            presenter.showBoard(preference);
        } else if (parent.getId() == preferenceListSection2.getId()) {
            if (position == 0 /* 오류신고 */) {
                ActionUtil.goBugReport(this);
            } else if (position == 1 /* 어플리케이션 버전 */) {
                startActivity(new Intent(this, VersionActivity_.class));
            } else if (position == 2 /* 회원탈퇴 */) {
                startActivity(new Intent(this, SignOutActivity_.class));
            } else if (position == 3 /* 로그아웃 */) {
                // presenter.logout runs only from the dialog's confirm callback.
                AlertUtil.defaultSelctableAlert(
                        this,
                        getString(R.string.logout_confirm),
                        (dialog, which) -> presenter.logout(),
                        0
                );
            }
        }
    }

    @Override
    public void showLock() {
        Intent intent = new Intent(this, LockActivity_.class);
        // The result comes back through the generated onActivityResult into onResultLock.
        startActivityForResult(intent, REQUEST_SET_LOCK);
    }

    @Override
    public void showBoard(String url, String title) {
        new IntentRouter
                .OpenWebViewBuilder()
                .set(url)
                .setTitle(title)
                .start(this, OpenWebActivity_.class);
    }

    @OnActivityResult(REQUEST_SET_LOCK)
    protected void onResultLock(int resultCode) {
        // Any result other than cancel flips the lock row, which is position 1 of section 0, so
        // its check matches the new lock state.
        if (resultCode == Activity.RESULT_CANCELED) return;
        presenter.togglePreferenceItem(
                preferenceListSection0,
                (Preference) preferenceListSection0.getAdapter().getItem(1)
        );
    }

    /**
     * Redraws every row of the tapped list so a changed check or badge appears.
     */
    @Override
    public void notifyDataChange(AdapterView<?> parent, Preference preference) {
        ((PreferenceAdapter)parent.getAdapter()).notifyDataSetChanged();
    }
}
