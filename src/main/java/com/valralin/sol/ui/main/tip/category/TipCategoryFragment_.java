/*
 * Subclass of TipCategoryFragment that fills in its annotated members. In onCreate it copies the
 * arguments into fields and creates the adapter, decoration and presenter with the activity as
 * context. After onViewCreated it looks up the two views and calls loadTipTab. A private notifier,
 * swapped in during onCreate, carries that view-changed callback, so view binding waits until a
 * content view exists. FragmentBuilder_ creates instances that carry these arguments.
 */
package com.valralin.sol.ui.main.tip.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.EmptyView;
import com.valralin.sol_core.view.BaseRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipCategoryFragment_
    extends TipCategoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same strings as the ARG_ constants in the parent. injectFragmentArguments_ and the builder
     * repeat them as literals, so a key change must be made in all three places.
     */
    public final static String POSITION_ARG = "arg_page_position";

    public final static String CATEGORY_NAME_ARG = "arg_category_name";

    public final static String SEARCH_KEYWORD_ARG = "arg_search_keyword";

    public final static String SERIES_NAME_ARG = "arg_series_name";

    public final static String SERIES_ID_ARG = "arg_series_id";

    /**
     * Holds the view returned by super.onCreateView. It is null before creation and after destroy,
     * so internalFindViewById returns null during those times.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the listener on it. The
        // previous notifier is restored afterward so the surrounding one is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the fields and presenter are set before the base onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references after super.onDestroyView has ended the presenter. A later
        // onViewCreated looks them up again and reruns loadTipTab.
        contentView_ = null;
        tipCategoryRecyclerView = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The decoration's and presenter's getInstance_ each construct a new object, so every
        // fragment gets its own.
        adapter = TipCategoryRecyclerAdapter_.getInstance_(getActivity());
        itemDecoration = TipCategoryItemDecoration_.getInstance_(getActivity());
        onCreatePresenter(TipCategoryPresenter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ exists, which binds the views and starts
        // loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TipCategoryFragment_.FragmentBuilder_ builder() {
        return new TipCategoryFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup yields null if the inflated layout lacks that id.
        tipCategoryRecyclerView = ((BaseRecyclerView) hasViews.internalFindViewById(R.id.tip_category_recyclerview));
        emptyView = ((EmptyView) hasViews.internalFindViewById(R.id.tip_category_empty));
        loadTipTab();
    }

    /**
     * Only keys present in the arguments overwrite fields, and absent keys leave the fields null.
     * Position is read with getSerializable because the builder stores it that way.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("arg_page_position")) {
                position = ((Integer) args.getSerializable("arg_page_position"));
            }
            if (args.containsKey("arg_category_name")) {
                categoryName = args.getString("arg_category_name");
            }
            if (args.containsKey("arg_search_keyword")) {
                searchKeyword = args.getString("arg_search_keyword");
            }
            if (args.containsKey("arg_series_name")) {
                seriesName = args.getString("arg_series_name");
            }
            if (args.containsKey("arg_series_id")) {
                seriesId = args.getString("arg_series_id");
            }
        }
    }

    /**
     * Chained setters write into the argument bundle, and build attaches it to a new fragment. For
     * example, builder().categoryName("x").build() leaves position null, so loadTipTab takes the
     * category branch.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TipCategoryFragment_.FragmentBuilder_, TipCategoryFragment>
    {


        @Override
        public TipCategoryFragment build() {
            TipCategoryFragment_ fragment_ = new TipCategoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TipCategoryFragment_.FragmentBuilder_ position(Integer position) {
            // Passing null still adds the key but leaves the field null, so loadTipTab falls
            // through to the next argument.
            args.putSerializable("arg_page_position", position);
            return this;
        }

        public TipCategoryFragment_.FragmentBuilder_ categoryName(String categoryName) {
            args.putString("arg_category_name", categoryName);
            return this;
        }

        public TipCategoryFragment_.FragmentBuilder_ searchKeyword(String searchKeyword) {
            args.putString("arg_search_keyword", searchKeyword);
            return this;
        }

        public TipCategoryFragment_.FragmentBuilder_ seriesName(String seriesName) {
            args.putString("arg_series_name", seriesName);
            return this;
        }

        public TipCategoryFragment_.FragmentBuilder_ seriesId(String seriesId) {
            args.putString("arg_series_id", seriesId);
            return this;
        }

    }

}
