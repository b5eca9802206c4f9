/*
 * Creates a new adapter on every getInstance_ call and sets its root context to the given context;
 * rebind swaps in another context the same way.
 */
package com.valralin.sol.ui.main.repository.report;

import android.content.Context;

/**
 * Injection and Binding of {@link ReportRepositoryRecyclerAdapter}.
 */
public final class ReportRepositoryRecyclerAdapter_
        extends ReportRepositoryRecyclerAdapter {

    private Context appContext;

    private ReportRepositoryRecyclerAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static ReportRepositoryRecyclerAdapter_ getInstance_(Context context) {
        return new ReportRepositoryRecyclerAdapter_(context);
    }

    private void init_() {
        context = appContext;
    }

    public void rebind(Context context) {
        appContext = context;
        init_();
    }

}
