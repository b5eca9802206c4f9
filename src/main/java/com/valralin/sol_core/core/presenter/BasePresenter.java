/*
 * Contract a view-bound presenter gives its host: lifecycle hooks, view binding, a network-event
 * builder and sending application-wide events.
 */
package com.valralin.sol_core.core.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface BasePresenter<V> {
    void onDestroy();

    void onCreate(@Nullable Bundle savedInstanceState);

    void bindView(V view);

    void unbindView();

    V getView();

    <T> BasePresenterImpl.ActivityEventBuilder networkEvent(Class<T> clazz);

    void sendAppEvent(String name, Object event);
}
