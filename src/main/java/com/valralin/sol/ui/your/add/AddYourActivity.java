/*
 * Form screen that adds a new entry or, when launched with an existing one, edits or deletes it.
 * The chosen avatar id lives in the avatar icon's tag, starting at 0 and updated by changeAvatar.
 * Save sends the field values to the presenter and delete asks it to remove the entry;
 * onFinishAddYour and onFinishRemoveYour set RESULT_MODIFY or RESULT_DELETE for the list screen
 * and close. Picking a lover or husband/wife relation reveals a relation-day field; any other
 * choice hides it.
 */
package com.valralin.sol.ui.your.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Avatar;
import com.valralin.sol.model.Your;
import com.valralin.sol.ui.base.avatar.AvatarDialogFragment;
import com.valralin.sol.ui.base.avatar.AvatarDialogFragment_;
import com.valralin.sol.ui.views.radiogroup.MultilineRadioGroup;
import com.valralin.sol.ui.your.ManageYourPresenter;
import com.valralin.sol.util.animator.YourAnimator;
import com.valralin.sol.util.image.transformation.CircularFrameTransformation;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.AlertUtil;
import com.valralin.sol_core.util.LocalizeUtil;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_your)
public class AddYourActivity extends BaseActivity<AddYourPresenter> implements AddYourView,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = LogUtil.makeLogTag(AddYourActivity.class);


    @ViewById(R.id.add_your_avatar_icon)
    protected ImageView avatarIcon;

    @ViewById(R.id.add_your_name)
    protected EditText nameInput;

    @ViewById(R.id.add_your_birth)
    protected EditText birthInput;

    @ViewById(R.id.add_your_relation_radiogroup)
    protected MultilineRadioGroup relationRadioGroup;

    @ViewById(R.id.add_your_relation_day_layout)
    protected LinearLayout relationDayLayout;

    @ViewById(R.id.add_your_relation_day_label)
    protected TextView relationDayText;

    @ViewById(R.id.add_your_relation_day)
    protected EditText relationDayInput;

    @ViewById(R.id.add_your_btn)
    protected TextView addYourBtn;

    @ViewById(R.id.add_your_delete_btn)
    protected TextView deleteYourBtn;

    /**
     * Null when adding; an existing entry switches the screen into edit mode.
     */
    @Extra("key_your")
    protected Your your;



    @Override
    protected void onCreatePresenter(@Bean AddYourPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        setSupportActionBar(R.layout.toolbar_back_center,
                getString(your == null ? R.string.add_your : R.string.manage_your));

        // Each inner array becomes one line of radio buttons, in this order.
        Your.RelationType[][] relationTypes = new Your.RelationType[][] {
            // line 1
            new Your.RelationType[] { Your.RelationType.FRIEND, Your.RelationType.LOVER, Your.RelationType.HUSBAND_WIFE   },

            // line 2
            new Your.RelationType[] { Your.RelationType.BLINDDATE, Your.RelationType.ACQUAINTANCE },
        };

        // ja exception : second line has acquaintance only
        if (LocalizeUtil.isJapan(this)) {
            // So BLINDDATE is not offered in that locale.
            relationTypes[1] = new Your.RelationType[] { Your.RelationType.ACQUAINTANCE };
        }

        relationRadioGroup.setRadioButtons(relationTypes, -1);
        relationRadioGroup.setOnCheckedChange(this);

        // Avatar 0 is the default, so the tag is always an Integer at save time even if the user
        // never picks one.
        avatarIcon.setTag(0);

        if (your != null) {
            // Names the icon for a shared-element transition; this is only done in edit mode.
            ViewCompat.setTransitionName(avatarIcon, "shareview_avatar");
            presetYourData();
        }
    }


    /**
     * Avatar and name are always copied; birth year, relation and relation day only when set on
     * the entry.
     */
    private void presetYourData() {

        /* avatar, name */
        changeAvatar(your.getAvatar());
        nameInput.setText(your.getNickname());

        /* birth */
        if (your.getBirthYear() != null) {
            birthInput.setText(your.getBirthYear());
        }

        /* relation */
        if (your.getRelationType() != null) {
            relationRadioGroup.check(your.getRelationType().getId());
        }

        /* relation day */
        if (your.getRelationday() != null) {
            relationDayInput.setText(your.getRelationday());
        }

        /* button */
        addYourBtn.setText(getString(R.string.modify_and_save));
        deleteYourBtn.setVisibility(View.VISIBLE);

        // The save button keeps its size but moves above the now visible delete button, with
        // 16.67dp side and bottom margins; at a density of 3.0 that is 50.01px, cast down to 50.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(addYourBtn.getLayoutParams());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.67f, getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.ABOVE, deleteYourBtn.getId());
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        addYourBtn.setLayoutParams(layoutParams);
    }


    @Override
    public void changeAvatar(int avatarId) {
        // A negative id leaves the tag and the image unchanged.
        if (avatarId < 0)   return;

        // The tag changes before the image loads, so a save right away uses the new id.
        avatarIcon.setTag(avatarId);

        // Load
        new NetworkImageService.Builder()
                .with(this)
                .into(avatarIcon)
                .transformation(new CircularFrameTransformation())
                .fitXY(true)
                .url(Avatar.getAvatarUrl(this, avatarId, null))
                .build();
    }


    @Click({ R.id.add_your_avatar_btn, R.id.add_your_avatar_icon })
    protected void onClickAvatar(View v) {
        // The icon's tag holds the chosen avatar; a null tag falls back to avatar 0.
        int avatarId = avatarIcon.getTag() == null ? 0 : (int) avatarIcon.getTag();
        presenter.prepareAvatarDialog(avatarId);
    }


    @Override
    public void showAvatarDialog(Bundle bundle) {
        AvatarDialogFragment dialog = new AvatarDialogFragment_();
        dialog.setArguments(bundle);

        dialog.show(this.getSupportFragmentManager(), "dialog");
    }


    @Click({ R.id.add_your_btn, R.id.add_your_delete_btn })
    protected void onClickModifyYourBtn(View v) {
        if (v.getId() == R.id.add_your_btn) {

            // your is null in add mode; the relation type is looked up from the checked button's
            // id.
            presenter.addYour(your, (Integer) avatarIcon.getTag(),
                    nameInput.getText().toString(),
                    birthInput.getText().toString(),
                    Your.RelationType.findTypeById(relationRadioGroup.getCheckedRadioButtonId()),
                    relationDayInput.getText().toString());

        } else if (v.getId() == R.id.add_your_delete_btn) {
            presenter.removeYour(your);
        }
    }


    @Override
    public void onFinishAddYour(Your yourData) {
        Intent data = new Intent();
        data.putExtra("key_your", yourData);
        // RESULT_MODIFY with the saved entry under key_your; ManageYourPresenter forwards this
        // intent as the modify event.
        setResult(ManageYourPresenter.RESULT_MODIFY, data);
        finish();
    }


    @Override
    public void onFinishRemoveYour() {
        // The launching intent is returned as the result data, so the delete event carries the
        // extras this screen was opened with, key_your included.
        setResult(ManageYourPresenter.RESULT_DELETE, getIntent());
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Only lover and husband/wife need a relation day, each with its own label; every other id
        // hides the field.
        if(id == Your.RelationType.LOVER.getId()) {
            showRelationDayLayout(getString(R.string.require_relationday_lover));
        } else if(id == Your.RelationType.HUSBAND_WIFE.getId()) {
            showRelationDayLayout(getString(R.string.require_relationday_husband));
        } else {
            hideRelationDayLayout();
        }
    }


    private void showRelationDayLayout(String message) {
        relationDayText.setText(message);
        YourAnimator.getAppearLayoutAnim(relationDayLayout).start();
    }


    /**
     * A layout already at alpha 0 counts as hidden, so moving between relations without a day
     * doesn't replay the disappear animation.
     */
    private void hideRelationDayLayout() {
        // already hidden
        if (ViewCompat.getAlpha(relationDayLayout) == 0)
            return;
        YourAnimator.getDisappearLayoutAnim(relationDayLayout).start();
    }


    @FocusChange({ R.id.add_your_name, R.id.add_your_birth, R.id.add_your_relation_day })
    protected void onInputFocusChange(View v, boolean hasFocus) {

        // The direct parent is marked selected on focus gain and cleared on loss, so the parent's
        // look can follow the focused input.
        ViewGroup parent = ((ViewGroup) v.getParent());
        parent.setSelected(hasFocus);

    }


    @Override
    public void alertRemove(DialogInterface.OnClickListener action) {
        AlertUtil.defaultSelctableAlert(this, getString(R.string.confirm_delete_your), action, 0);
    }
}
