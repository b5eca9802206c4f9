/*
 * Lock screen with a numeric keypad that either checks the stored four-digit code (isLock true) or
 * sets a new one by asking for it twice. Keypad clicks reach onItemClickListener and go to the
 * presenter. The presenter sends the current input back through applyInputedPassword, which
 * redraws the digit slots and schedules a check. The presenter then answers with
 * bindLockSaveConfirmLayout, onError or resultOkFinish.
 */
package com.valralin.sol.ui.preference.lock;

import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.service.LockService;
import com.valralin.sol.ui.views.BaseTextSwitcher;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity(R.layout.activity_lock)
public class LockActivity extends BaseActivity<LockPresenter> implements LockView {

    private static final String TAG = LogUtil.makeLogTag(LockActivity.class);

    /**
     * Intent extra key; it has to match IS_LOCK_EXTRA in LockActivity_, which reads this flag.
     */
    public static final String KEY_ISLOCK = "key_islock";

    @ViewById(R.id.lock_subject)
    protected BaseTextSwitcher subject;

    @ViewById(R.id.lock_gridview)
    protected RecyclerView lockKeypad;

    @ViewsById({R.id.lock_password_0, R.id.lock_password_1, R.id.lock_password_2, R.id.lock_password_3})
    protected List<TextView> lockPasswordViews;

    /**
     * Stays false when the extra is absent, which selects the save flow.
     */
    @Extra(KEY_ISLOCK)
    protected boolean isLock;

    @Bean
    protected LockRecyclerAdapter lockRecyclerAdapter;

    @Override
    protected void onCreatePresenter(@Bean LockPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        setSupportActionBar(R.layout.toolbar_back_center, getString(R.string.preference_menu_lock));

        // recyclerview
        lockKeypad.setLayoutManager(new GridLayoutManager(this, 3));
        lockKeypad.setItemAnimator(lockKeypad.getItemAnimator());
        lockKeypad.setHasFixedSize(true);
        lockKeypad.setAdapter(lockRecyclerAdapter);
        // Clicks on keypad cells are forwarded to this activity's onItemClickListener, so this has
        // to be set before the user can tap.
        lockRecyclerAdapter.setParentView(this);

        // subject
        subject.setFactory(R.style.font_20_2e2e33);
        subject.initAnimation(0);

        // lock layout
        if (isLock) {
            // In lock mode the up arrow is hidden as well, and back also closes the activities
            // below (see onBackPressed).
            bindLockLayout();
            // noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // save layout
        else {
            bindLockSaveLayout();
        }
    }

    private void bindLockLayout() {
        subject.setText(getString(R.string.lock_subject_require_password));
        presenter.setLockState(LockService.LockState.INPUT);
    }

    private void bindLockSaveLayout() {
        subject.setText(getString(R.string.lock_subject_require_password));
        presenter.setLockState(LockService.LockState.SAVE);
    }

    @Override
    public void bindLockSaveConfirmLayout() {
        subject.setText(getString(R.string.lock_subject_require_password_confirm));
        presenter.setLockState(LockService.LockState.SAVE_CONFIRM);
    }

    @Override
    public void onItemClickListener(String item) {
        presenter.inputPasswordKey(item);
    }

    @Override
    public void applyInputedPassword(String inputedPassword) {
        for (int i = 0; i < lockPasswordViews.size(); i++) {
            // Each slot shows the digit at its index or is cleared; for input "27" the four slots
            // become 2, 7, empty, empty.
            lockPasswordViews.get(i).setText(i > inputedPassword.length() - 1 ? null : inputedPassword.substring(i, i+1));
        }

        // The check runs 100 ms later on the main thread and returns at once unless four digits
        // are entered. Resets to "" that the presenter makes through this method also post a
        // check, and that check returns for the same reason.
        lockKeypad.postDelayed(() -> presenter.checkValidInputPassword(), 100);
    }

    @Override
    public void resultOkFinish() {
        // RESULT_OK tells a caller that started this screen for a result that the code matched or
        // was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isLock) {
            // Lock mode closes the activities below this one in the task that share its affinity,
            // before the normal back handling finishes this one.
            ActivityCompat.finishAffinity(this);
        }

        super.onBackPressed();
    }

}
