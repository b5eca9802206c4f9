/*
 * Shows the app version and two underlined links. Tapping either link opens the same
 * AboutDialogFragment, with a boolean argument that selects service terms (true) or privacy
 * (false). The presenter adds no behaviour, so all the work happens in this activity once the
 * views are bound and bindContentLayout has run.
 */
package com.valralin.sol.ui.preference.version;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.ui.base.about.AboutDialogFragment;
import com.valralin.sol.ui.base.about.AboutDialogFragment_;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_version)
public class VersionActivity
        extends BaseActivity<VersionPresenter>
        implements VersionView{
    private static final String TAG = LogUtil.makeLogTag(VersionActivity.class);
    @ViewById(R.id.version_service)
    protected TextView versionService;

    @ViewById(R.id.version_privacy)
    protected TextView versionPrivacy;

    @ViewById(R.id.version_version)
    protected TextView version;

    //region ABSTRACT-IMPL

    @Override
    protected void onCreatePresenter(@Bean VersionPresenter presenter) {
        super.onCreatePresenter(presenter);
    }
    //endregion //ABSTRACT-IMPL

    @Override
    public void bindContentLayout() {
        setSupportActionBar(
                R.layout.toolbar_back_center,
                getString(R.string.preference_menu_version)
        );
        // The version shown is this fixed literal, not a value read from the installed package.
        version.setText("1.3.35");
        // The bitwise OR adds underlining while keeping any paint flags already set on the view.
        versionService.setPaintFlags(versionService.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        versionPrivacy.setPaintFlags(versionPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    //region UI EVENT

    @Click(R.id.version_service)
    public void showAboutService(){
        // true selects the service-terms content and false selects privacy. Both paths share
        // showAboutDialog.
        showAboutDialog(true);
    }

    @Click(R.id.version_privacy)
    public void showAboutPrivacy(){
        showAboutDialog(false);
    }
    //endregion //UI EVENT

    @Override
    public void showAboutDialog(boolean isService) {
        Bundle args = new Bundle();
        // The dialog receives the service-or-privacy choice under this key in its arguments.
        args.putBoolean("arg_is_service", isService);
        final AboutDialogFragment dialog = new AboutDialogFragment_();
        dialog.setArguments(args);

        // commitAllowingStateLoss lets the add go through even after the activity state is saved,
        // at the risk that the dialog is not restored afterwards.
        getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "about_dialog")
                .commitAllowingStateLoss();
    }
}
