/*
 * Contract the presenter uses to drive the avatar dialog, plus the grid click callback inherited
 * from the recycler listener.
 */
package com.valralin.sol.ui.base.avatar;

import android.app.Dialog;

import com.valralin.sol.model.Avatar;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

import java.util.List;

public interface AvatarDialogView extends BaseView, BaseRecyclerListener<Avatar> {

    void bindAvatarList(List<Avatar> avatarList);

    void enablePictureLayout();

    void renderProfilePicture(String url);

    /**
     * Used by the presenter to close the dialog from the error alert.
     */
    Dialog getDialog();
}
