/*
 * Subclass that fills in the adapter's context field; getInstance_ builds a new instance on each
 * call, and rebind swaps in another context through the same init_ step.
 */
package com.valralin.sol.ui.main.tip.search;

import android.content.Context;

public final class TipSearchRecyclerAdapter_ extends TipSearchRecyclerAdapter {
    private Context context_;

    private TipSearchRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipSearchRecyclerAdapter_ getInstance_(Context context) {
        return new TipSearchRecyclerAdapter_(context);
    }

    private void init_() {
        this.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
