/*
 * Screen for viewing and editing a user's profile (avatar, nickname, sex, birth year and relation
 * status), acting as the view side of ProfilePresenter. Once the layout is bound it builds the
 * relation radio buttons, shows a loading indicator and asks the presenter to load the profile.
 * The presenter answers through renderProfileLayout, which fills the fields and hides the
 * indicator. Avatar taps ask the presenter for a Bundle that opens the picker dialog. Save hands
 * the raw field values to the presenter, which checks them and uploads them.
 */
package com.valralin.sol.ui.preference.profile;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valralin.sol.R;
import com.valralin.sol.model.Avatar;
import com.valralin.sol.model.User;
import com.valralin.sol.ui.base.avatar.AvatarDialogFragment;
import com.valralin.sol.ui.base.avatar.AvatarDialogFragment_;
import com.valralin.sol.ui.views.radiogroup.MultilineRadioGroup;
import com.valralin.sol.util.image.transformation.CircularFrameTransformation;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profile)
public class ProfileActivity extends BaseActivity<ProfilePresenter> implements ProfileView {
    @SuppressWarnings("unused")
    private static final String TAG = LogUtil.makeLogTag(ProfileActivity.class);

    @ViewById(R.id.toolbar_back_wrapper)
    protected Toolbar toolbar;
    @ViewById(R.id.profile_avatar_icon)
    protected ImageView avatarIcon;
    @ViewById(R.id.profile_name)
    protected EditText profileName;
    @ViewById(R.id.profile_sex_radiogroup)
    protected RadioGroup profileSex;
    @ViewById(R.id.profile_birth)
    protected EditText profileBirth;
    @ViewById(R.id.profile_relation_radiogroup)
    protected MultilineRadioGroup relationRadioGroup;

    @Override
    protected void onCreatePresenter(@Bean ProfilePresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        this.setSupportActionBar(R.layout.toolbar_back_center,
                getString(R.string.preference_menu_modify_profile));
        // Two rows of two relation options. These must exist before loadProfile runs, so that
        // renderProfileLayout can check one of them by its enum id.
        relationRadioGroup.setRadioButtons(new User.RelationStatus[][] {
                {
                        User.RelationStatus.RELATIONSHIP,
                        User.RelationStatus.SOMETHING
                },
                {
                        User.RelationStatus.SINGLE,
                        User.RelationStatus.MARRIED
                }
        }, -1);
        // The indicator is hidden only in renderProfileLayout. A failed load closes the activity
        // instead.
        showLoadingIndicator();
        presenter.loadProfile();
    }

    @Override
    public void renderProfileLayout(User user) {
        changeAvatar(user);
        profileName.setText(user.getNickname());
        // Any sex other than MALE, null included, checks the female button.
        profileSex.check(User.Sex.MALE.equals(user.getSex())? R.id.profile_sex_male:R.id.profile_sex_female);
        profileBirth.setText(String.valueOf(user.getBirthYear()));

        // With no stored relation status the group stays unchecked, and the presenter refuses to
        // save until one is picked.
        if (user.getRelationStatusWithEnum() != null) {
            relationRadioGroup.check(user.getRelationStatusWithEnum().getId());
        }
        hideLoadingIndicator();
    }

    @Override
    public void changeAvatar(User user) {
        // The avatar number is kept on the view so onClickSave can read the current choice back
        // without asking the presenter.
        avatarIcon.setTag(user.getAvatar());
        new NetworkImageService.Builder()
                .with(this)
                .into(avatarIcon)
                .url(user.getAvatar() == -1 ?
                        LocalizeUtil.getHostUrl(this) + "/api/" + user.getId() + "/profile/photo" :
                        Avatar.getAvatarUrl(this, user.getAvatar(), null))
                .transformation(new CircularFrameTransformation())
                .fitXY(true)
                .centerCrop(true)
                .build();
    }

    @Click({ R.id.add_your_avatar_btn, R.id.profile_avatar_icon})
    protected void onClickAvatar(){
        presenter.prepareAvatarDialog();
    }

    @Override
    public void showAvatarDialog(Bundle bundle){
        // The Bundle from prepareAvatarDialog carries the event code that the dialog uses to
        // report the chosen avatar back to the presenter.
        AvatarDialogFragment avatarDialogFragment = new AvatarDialogFragment_();
        avatarDialogFragment.setArguments(bundle);
        avatarDialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Click(R.id.profile_save_btn)
    protected void onClickSave() {
        // An untagged icon sends avatar 0. Sex is sent as the raw checked button id, which is -1
        // when nothing is checked. An unknown relation id gives null from findTypeById, and the
        // presenter rejects it.
        presenter.modifyProfile(
                avatarIcon.getTag() == null? 0:(Integer) avatarIcon.getTag(),
                profileName.getText().toString(),
                profileSex.getCheckedRadioButtonId(),
                profileBirth.getText().toString(),
                User.RelationStatus.findTypeById(relationRadioGroup.getCheckedRadioButtonId())
        );
    }

    @Override
    public void successChangedProfile() {
        AlertUtil.defaultAlert(this, getString(R.string.modified_profile), Toast.LENGTH_LONG);
    }
}
