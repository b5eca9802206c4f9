/*
 * Creates a new BottomMenuService on every call, wiring in the shared UserService and the context.
 * rebind swaps in a new context and re-wires both.
 */
package com.valralin.sol.service;

import android.content.Context;

public final class BottomMenuService_
    extends BottomMenuService
{

    private Context context_;

    private BottomMenuService_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static BottomMenuService_ getInstance_(Context context) {
        return new BottomMenuService_(context);
    }

    private void init_() {
        userService = UserService_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
