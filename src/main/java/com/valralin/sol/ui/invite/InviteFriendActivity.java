/*
 * Screen that shows how many friends the user has invited and offers a share action. When the base
 * activity calls bindContentLayout, it sets a back-arrow toolbar and asks the presenter to fetch
 * the profile. The presenter answers through renderInviteInfoLayout with the loaded user. A tap on
 * the share button hands the invitation back to the presenter.
 */
package com.valralin.sol.ui.invite;

import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.User;
import com.valralin.sol_core.core.BaseActivity;
import com.valralin.sol_core.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_invite)
public class InviteFriendActivity extends BaseActivity<InviteFriendPresenter> implements InviteFriendView {
    private static final String TAG = LogUtil.makeLogTag(InviteFriendActivity.class);


    @ViewById(R.id.invite_friend_joined_count)
    protected TextView joinedCount;
    @ViewById(R.id.invite_friend_description)
    protected TextView inviteDescription;

    @Override
    protected void onCreatePresenter(@Bean InviteFriendPresenter presenter) {
        super.onCreatePresenter(presenter);
    }

    @Override
    public void bindContentLayout() {
        setSupportActionBar(R.layout.toolbar_back_center, getString(R.string.invite_friend));
        presenter.loadInviteFriend();
    }

    @Override
    public void renderInviteInfoLayout(User user) {

        // The format resource receives two arguments in this order, current count then maximum, so
        // for example 3 and 10 fill its first and second placeholders.
        joinedCount.setText(getString(R.string.invite_joined_friend_unit, user.getInviteCount(), user.getMaxInviteCount()));
        inviteDescription.setText(user.getInviteDescription());
    }


    @Click(R.id.invite_connect_kakao)
    public void onClickInviteKakao() {
        presenter.inviteFriend();
    }
}
