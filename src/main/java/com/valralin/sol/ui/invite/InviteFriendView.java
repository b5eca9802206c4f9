/*
 * View contract the invite presenter uses to display a loaded user.
 */
package com.valralin.sol.ui.invite;

import com.valralin.sol.model.User;
import com.valralin.sol_core.core.BaseView;

public interface InviteFriendView extends BaseView {

    void renderInviteInfoLayout(User user);
}
