/*
 * Subclass whose getInstance_ returns a new adapter on each call, with the given Context placed in
 * the base class's injected context field; rebind swaps that context later.
 */
package com.valralin.sol.ui.main.tip.category;

import android.content.Context;

public final class TipCategoryRecyclerAdapter_
        extends TipCategoryRecyclerAdapter {
    private Context context_;

    private TipCategoryRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipCategoryRecyclerAdapter_ getInstance_(Context context) {
        return new TipCategoryRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
