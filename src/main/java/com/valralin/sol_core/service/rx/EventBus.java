/*
 * Keyed registry of Rx subscriptions, shared by the application and activity buses. subscribe
 * starts an Observable on a new thread, delivers results on the Android main thread and stores the
 * Subscription under a key. The unsubscribe methods cancel by key, by list or all at once, and
 * remove the entries so isSubscribing returns false again.
 */
package com.valralin.sol_core.service.rx;

import com.valralin.sol_core.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventBus {
    private static final String TAG = LogUtil.makeLogTag(EventBus.class);

    private final Map<String, Subscription> subscriptionMap = new HashMap<>();

    public <T> void subscribe(Observable<T> observable, Observer<T> subscriber, String key) {
        // put replaces any entry already stored under the key, which is why ActivityEventBus
        // checks isSubscribing first.
        subscriptionMap.put(key, observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    public boolean isSubscribing(String key) {
        return subscriptionMap.containsKey(key);
    }

    public void unsubscribe(List<String> keys) {
        if (keys == null || keys.size() == 0) return;
        for (String key : keys) {
            try {
                unsubscribe(key);
            } catch (Exception e) {
                LogUtil.LOGE(TAG, "Exception unsubscribe.. : ", e);
            }
        }
    }

    /**
     * key 값을 이용하여 구독 취소.
     *
     * @param key
     */
    public void unsubscribe(String key) {
        // A null or unknown key is ignored, so calling this twice for one key has no further
        // effect.
        if (key == null || !subscriptionMap.containsKey(key)) return;
        Subscription subscription = subscriptionMap.get(key);
        subscription.unsubscribe();
        subscriptionMap.remove(key);
    }

    /**
     * 맵에 담긴 전체 구독 취소.
     */
    public void unsubscribeAll() {
        synchronized (subscriptionMap) {
            Iterator<String> iterator = subscriptionMap.keySet().iterator();
            while (iterator.hasNext()) {
                Subscription s = subscriptionMap.get(iterator.next());
                if (s != null) {
                    s.unsubscribe();
                }
            }
            // The map is cleared after the loop because removing entries through the map while
            // iterating would throw ConcurrentModificationException.
            subscriptionMap.clear();
        }
    }
}
