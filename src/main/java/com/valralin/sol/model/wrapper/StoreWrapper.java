/*
 * Pairs a list of Store items with a banner string, and exposes both through getters only.
 */
package com.valralin.sol.model.wrapper;

import com.valralin.sol.model.Store;

import java.util.List;

public class StoreWrapper {
    private List<Store> items;
    private String banner;

    public List<Store> getItems() {
        return items;
    }

    public String getBanner() {
        return banner;
    }
}
