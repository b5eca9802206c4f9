/*
 * What the presenter asks of the screen: attach the list with its arguments, and open a clicked
 * entry.
 */
package com.valralin.sol.ui.your;

import android.content.Intent;
import android.os.Bundle;

import com.valralin.sol_core.core.BaseView;

public interface ManageYourView extends BaseView {

    void attachYourList(Bundle bundle);

    void onClickYour(Intent data);

}
