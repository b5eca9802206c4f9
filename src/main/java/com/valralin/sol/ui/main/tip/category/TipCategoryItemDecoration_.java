/*
 * Subclass that fills the inherited context from its constructor or from rebind. getInstance_
 * constructs a new decoration on every call.
 */
package com.valralin.sol.ui.main.tip.category;

import android.content.Context;

public final class TipCategoryItemDecoration_
    extends TipCategoryItemDecoration
{

    private Context context_;

    private TipCategoryItemDecoration_(Context context) {
        context_ = context;
        init_();
    }

    public static TipCategoryItemDecoration_ getInstance_(Context context) {
        return new TipCategoryItemDecoration_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
