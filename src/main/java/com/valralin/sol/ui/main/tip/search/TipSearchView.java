/*
 * Contract for the search screen: it binds history and hot keyword lists and is told by the
 * adapter when a history keyword is deleted.
 */
package com.valralin.sol.ui.main.tip.search;

import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

import java.util.List;

public interface TipSearchView extends BaseView, BaseRecyclerListener<String> {

    void bindSearchHistory(List<String> searchs);

    void bindSearchHot(List<String> searchs);

    void removeSearchHistory(String searchKeyword);
}
