/*
 * Shows a dialog with a four-column grid of avatars. For accounts whose login type is set and is
 * not email, it also shows a panel that previews the current profile picture and lets the user
 * restore it. Once the views are bound, the fragment asks the presenter to load the avatars, and
 * the presenter calls back into this view to fill the grid and, for those accounts, to show the
 * picture and panel. Picking an avatar in the grid previews it. The change or restore button then
 * hands the chosen position to the presenter and closes the dialog.
 */
package com.valralin.sol.ui.base.avatar;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Avatar;
import com.valralin.sol.model.User;
import com.valralin.sol.util.image.transformation.CircularFrameTransformation;
import com.valralin.sol_core.core.BaseDialogFragment;
import com.valralin.sol_core.service.NetworkImageService;
import com.valralin.sol_core.util.LogUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class AvatarDialogFragment
        extends BaseDialogFragment<AvatarDialogPresenter>
        implements AvatarDialogView {

    private static final String TAG = LogUtil.makeLogTag(AvatarDialogFragment.class);

    public static final String KEY_RETURN_EVENT_CODE = "key_return_event_code";
    public static final String KEY_SELECTED_AVATAR = "key_selected_avatar";
    public static final String KEY_LOGIN_TYPE = "key_login_type";

    @FragmentArg(KEY_RETURN_EVENT_CODE)
    protected String returnEventCode;

    /**
     * Position of the avatar currently in use; -1 stands for the account's own profile picture,
     * both here and in the presenter's choice of preview URL.
     */
    @FragmentArg(KEY_SELECTED_AVATAR)
    protected int selectedAvatarPosition;

    @FragmentArg(KEY_LOGIN_TYPE)
    protected String loginType;

    @Bean
    protected AvatarDialogRecyclerAdapter adapter;

    @ViewById(R.id.avatar_picture_layout)
    protected LinearLayout pictureLayout;

    @ViewById(R.id.avatar_recyclerview)
    protected RecyclerView avatarGridView;

    @ViewById(R.id.avatar_picture_icon)
    protected ImageView avatarProfilePicture;

    @ViewById(R.id.avatar_picture_restore_btn)
    protected TextView restorePictureBtn;

    @ViewById(R.id.avatar_picture_restore_description)
    protected TextView restorePictureDescription;

    /**
     * Set true only when a login type was passed and it is not email; it gates the picture panel
     * and the click preview.
     */
    protected boolean enablePicture = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_avatar;
    }

    @Override
    protected void onCreatePresenter(@Bean AvatarDialogPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @AfterViews
    protected void bindContentLayout() {
        // A null login type leaves the picture panel off, so users opened without that argument
        // see only the grid.
        if (loginType != null
                && !User.LoginType.EMAIL.name().equals(loginType)) {
            enablePicture = true;
        }

        avatarGridView.setLayoutManager(
                new GridLayoutManager(getActivity(), 4));
        avatarGridView.setItemAnimator(avatarGridView.getItemAnimator());
        avatarGridView.setHasFixedSize(true);
        avatarGridView.setAdapter(adapter);
        adapter.setParentView(this);

        // Runs last so the grid already has its adapter and parent view when the presenter binds
        // the list.
        presenter.loadAvatar(selectedAvatarPosition, enablePicture);
    }

    @Override
    public void enablePictureLayout() {
        pictureLayout.setVisibility(View.VISIBLE);
        // valueOf throws IllegalArgumentException if the login type is not a constant name; this
        // path is reached only when enablePicture is true, so loginType is non-null here.
        restorePictureDescription.setText(
                getString(R.string.picture_avatar_description,
                        getString(User.LoginType.valueOf(loginType).getNameRsc())));

        // With the profile picture already in use there is nothing to restore, so the restore
        // button starts disabled.
        if (selectedAvatarPosition == -1) {
            selectedPicture();
        }
    }

    @Override
    public void bindAvatarList(List<Avatar> list) {
        adapter.setItemList(list);
    }

    @Override
    public void renderProfilePicture(String url) {
        new NetworkImageService.Builder()
                .with(getContext())
                .into(avatarProfilePicture)
                .url(url)
                .transformation(new CircularFrameTransformation())
                .fitXY(true)
                .centerCrop(true)
                .build();
    }

    @Override
    public void onItemClickListener(Avatar item) {
        // Without the picture panel there is no preview to update; the adapter has already moved
        // the checkmark.
        if (!enablePicture) {
            return;
        }
        // A grid choice makes restoring the profile picture meaningful again, so the button is
        // enabled and the preview switches to the tapped avatar.
        selectedAvatar();
        renderProfilePicture(item.getAvatarUrl(getContext()));
    }

    @Click(R.id.avatar_picture_restore_btn)
    protected void onClickRestorePicture() {
        // -1 is sent as the chosen value, the same marker used for the profile picture when the
        // dialog opens.
        presenter.selectAvatar(returnEventCode, -1);
        getDialog().dismiss();
    }

    @Click(R.id.avatar_change_btn)
    protected void onClickChangeAvatar() {
        // If no avatar is checked the adapter returns -1, so this then sends the same value as
        // restoring the picture.
        presenter.selectAvatar(returnEventCode, adapter.getSelectedAvatarPosition());
        getDialog().dismiss();
    }

    private void selectedAvatar() {
        restorePictureBtn.setEnabled(true);
    }

    private void selectedPicture() {
        restorePictureBtn.setEnabled(false);
    }
}
