/*
 * The calls AddYourPresenter makes on its screen: the add and remove results, avatar dialog and
 * change, and the remove confirmation.
 */
package com.valralin.sol.ui.your.add;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valralin.sol.model.Your;
import com.valralin.sol_core.core.BaseView;

public interface AddYourView extends BaseView {

    public void onFinishAddYour(Your your);

    public void showAvatarDialog(Bundle bundle);

    public void changeAvatar(int avatar);

    public void alertRemove(DialogInterface.OnClickListener listener);

    public void onFinishRemoveYour();

}
