package com.valralin.sol_core.service.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class RxUtil {

    /**
     * 중복 요청을 방지하기 위하여 500ms 내의 추가 이벤트를 무시
     */
    public static <T> Observable.Transformer<T, T> composePreventDoubleClick() {
        // Emits the first event, then drops every event for the next 500 ms.
        return observable -> observable.throttleFirst(500, TimeUnit.MILLISECONDS);
    }
}
