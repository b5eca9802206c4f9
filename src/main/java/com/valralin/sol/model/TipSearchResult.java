/*
 * Result of TipApi.getSearch: the hot search keywords and the search history, each as a list of
 * strings.
 */
package com.valralin.sol.model;

import java.util.List;

public class TipSearchResult {
    private List<String> tipSearchHot;
    private List<String> tipSearchHistory;

    public List<String> getTipSearchHot() {
        return tipSearchHot;
    }

    public List<String> getTipSearchHistory() {
        return tipSearchHistory;
    }
}
