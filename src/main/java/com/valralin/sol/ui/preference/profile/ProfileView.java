/*
 * Callbacks the profile presenter uses to update the screen: filling the form, redrawing the
 * avatar, opening the avatar picker and confirming a save.
 */
package com.valralin.sol.ui.preference.profile;

import android.os.Bundle;

import com.valralin.sol.model.User;
import com.valralin.sol_core.core.BaseView;

public interface ProfileView extends BaseView {
    
    void renderProfileLayout(User user);
    
    void changeAvatar(User user);

    void showAvatarDialog(Bundle bundle);

    void successChangedProfile();

}
