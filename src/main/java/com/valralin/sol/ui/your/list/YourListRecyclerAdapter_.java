/*
 * Subclass that sets the adapter's context from the Context given to getInstance_, which creates a
 * new adapter on every call; rebind swaps that context later.
 */
package com.valralin.sol.ui.your.list;

import android.content.Context;

public final class YourListRecyclerAdapter_
    extends YourListRecyclerAdapter
{

    private Context context_;

    private YourListRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static YourListRecyclerAdapter_ getInstance_(Context context) {
        return new YourListRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
