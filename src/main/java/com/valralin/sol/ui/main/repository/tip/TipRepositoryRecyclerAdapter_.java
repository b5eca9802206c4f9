/*
 * Creates the adapter for a context. getInstance_ returns a new instance each time, and init_
 * copies context_ into the inherited root context that onCreateViewHolder casts to an Activity.
 * rebind replaces that context.
 */
package com.valralin.sol.ui.main.repository.tip;

import android.content.Context;

public final class TipRepositoryRecyclerAdapter_
        extends TipRepositoryRecyclerAdapter {
    private Context context_;

    private TipRepositoryRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TipRepositoryRecyclerAdapter_ getInstance_(Context context) {
        return new TipRepositoryRecyclerAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
