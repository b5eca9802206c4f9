/*
 * Creates a new adapter for each getInstance_ call and assigns its context right after the
 * superclass constructor has run; rebind replaces that context.
 */
package com.valralin.sol.ui.preference.lock;

import android.content.Context;

public final class LockRecyclerAdapter_
        extends LockRecyclerAdapter
{

    private android.content.Context context_;

    private LockRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LockRecyclerAdapter_ getInstance_(Context context) {
        return new LockRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
