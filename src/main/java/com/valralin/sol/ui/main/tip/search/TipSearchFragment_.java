/*
 * AndroidAnnotations subclass of TipSearchFragment that creates the adapters and presenter and
 * binds the view fields. onCreate registers this fragment on its own notifier while init_ runs,
 * then restores the previous notifier. onViewCreated triggers onViewChanged, which looks up each
 * view in the fragment's content view, attaches the clear-icon click and calls loadSearchLayout.
 * onDestroyView drops every view reference, so the binding repeats each time the view is
 * recreated.
 */
package com.valralin.sol.ui.main.tip.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralin.sol.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipSearchFragment_
    extends TipSearchFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call in
        // init_ attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so internalFindViewById can search inside it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the base class's cleanup of adapters and presenter happens while
        // the fields are still set. The view references are then dropped.
        super.onDestroyView();
        contentView_ = null;
        searchEditText = null;
        searchEditTextDelete = null;
        historyTitleLayout = null;
        historyRemoveAll = null;
        searchHistoryRecyclerView = null;
        searchHotRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Two separate adapter instances are created, one for history and one for popular
        // searches.
        searchHistoryAdapter = TipSearchRecyclerAdapter_.getInstance_(getActivity());
        searchHotAdapter = TipSearchRecyclerAdapter_.getInstance_(getActivity());
        onCreatePresenter(TipSearchPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here means views are bound and loadSearchLayout runs only once the
        // layout exists, and again after each view recreation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchEditText = ((EditText) hasViews.internalFindViewById(R.id.tip_search_edittext));
        searchEditTextDelete = ((ImageView) hasViews.internalFindViewById(R.id.tip_search_edittext_delete));
        historyTitleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tip_search_history_title_layout));
        historyRemoveAll = ((TextView) hasViews.internalFindViewById(R.id.tip_search_history_list_delete));
        searchHistoryRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.tip_search_history_list));
        searchHotRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.tip_search_hot_list));
        // The click listener is attached only if the delete icon exists in the layout.
        if (searchEditTextDelete!= null) {
            searchEditTextDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TipSearchFragment_.this.onClearSearchEditText();
                }

            });
        }
        // Runs after every field is bound, because loadSearchLayout uses them all.
        loadSearchLayout();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TipSearchFragment_.FragmentBuilder_, TipSearchFragment>
    {

        /**
         * Returns the generated subclass with the builder's arguments, so injection still happens.
         */
        @Override
        public TipSearchFragment build() {
            TipSearchFragment_ fragment_ = new TipSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
