/*
 * Pager adapter that inflates one page per layout id given to its constructor, in order, and
 * removes the page view again when the pager discards it. The view itself serves as the page key.
 */
package com.valralin.sol.ui.migration.help;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralin.sol_core.util.LogUtil;

public class MigrationHelpAdapter extends PagerAdapter {

    private static final String TAG = LogUtil.makeLogTag(MigrationHelpAdapter.class);

    private Context context;

    private int[] layoutIds;

    public MigrationHelpAdapter(Context context, int... layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup view = getView(collection, position);
        collection.addView(view);
        // The tag stores the page index on the page's root view.
        view.setTag(position);
        return view;
    }

    private ViewGroup getView(ViewGroup collection, int position) {

        // Inflated without attaching so instantiateItem can add it explicitly; each layout's root
        // must be a ViewGroup for this cast.
        return (ViewGroup) LayoutInflater
                .from(context)
                .inflate(layoutIds[position], collection, false);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "migrationHelp" + layoutIds[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

}
