/*
 * Creates the adapter for a given context and stores that context in the field used for inflating
 * rows and loading images; rebind swaps it for another.
 */
package com.valralin.sol.ui.base.avatar;

import android.content.Context;

public final class AvatarDialogRecyclerAdapter_ extends AvatarDialogRecyclerAdapter {

    private Context context_;

    private AvatarDialogRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AvatarDialogRecyclerAdapter_ getInstance_(Context context) {
        return new AvatarDialogRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
