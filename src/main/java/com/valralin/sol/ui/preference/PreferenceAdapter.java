/*
 * Renders preference rows from the adapter's own list, picking a plain or a checkbox row layout
 * from each item's view type. setPreferences replaces that list and refreshes. getItem and
 * getCount read only from this list, so ArrayAdapter's own storage never affects what is shown.
 * Each row keeps a view holder in its tag, and setFrontCardLayout fills it from the Preference.
 */
package com.valralin.sol.ui.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralin.sol.R;
import com.valralin.sol.model.Preference;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends ArrayAdapter<Preference> {

    /**
     * Starts empty, so the count is 0 before setPreferences. The list passed in is held by
     * reference, and changes to its Preference objects show after notifyDataSetChanged.
     */
    private List<Preference> preferences = new ArrayList<>();

    public PreferenceAdapter(Context context) {
        // Resource 0 is passed because getView inflates its own layouts.
        super(context, 0);
    }

    public void setPreferences(List<Preference> preferences) {
        this.preferences = preferences;
        notifyDataSetChanged();
    }

    @Override
    public Preference getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Preference preference = getItem(position);
        PreferenceViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PreferenceViewHolder();
            // Because the view-type methods are overridden, a recycled view always has the same
            // type, so its holder matches its layout. Only the non-BASE layout fills the checkbox;
            // a BASE holder's checkbox stays null.
            if (getItemViewType(position) == Preference.ViewType.BASE.ordinal()) {
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.row_preference,
                                parent,
                                false
                        );
            } else {
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.row_preference_check,
                                parent,
                                false
                        );
                viewHolder.checkbox = (CheckBox) convertView.findViewById(
                        R.id.row_preference_checkbox
                );
            }
            viewHolder.preferenceIcon = (ImageView) convertView.findViewById(
                    R.id.row_preference_icon
            );
            viewHolder.subject = (TextView) convertView.findViewById(
                    R.id.row_preference_subject
            );
            viewHolder.description = (TextView) convertView.findViewById(
                    R.id.row_preference_description
            );
            viewHolder.notiNewIcon = (ImageView) convertView.findViewById(
                    R.id.row_preference_noticircle
            );
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PreferenceViewHolder) convertView.getTag();
        }

        setFrontCardLayout(viewHolder, preference);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal runs from 0 to values().length - 1, which is the range ListView accepts
        // for view types.
        return getItem(position).getViewType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return Preference.ViewType.values().length;
    }

    private void setFrontCardLayout(PreferenceViewHolder viewHolder, Preference preference) {
        // The null check keeps this from touching a row that was inflated without a checkbox.
        if (preference.getViewType().equals(Preference.ViewType.TOGGLE) && viewHolder.checkbox != null) {
            viewHolder.checkbox.setChecked(preference.isCheck());
        }
        viewHolder.preferenceIcon.setImageResource(
                preference.getSubType().getIconRsc()
        );
        viewHolder.subject.setText(
                getContext().getString(preference.getSubType().getSubjectRsc())
        );
        // A description resource of -1 means the row has none, so the text view is hidden.
        if (preference.getSubType().getDescriptionRsc() != -1) {
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(
                    getContext().getString(preference.getSubType().getDescriptionRsc())
            );
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }

        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (preference.isShowNewIcon()) {
            viewHolder.notiNewIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notiNewIcon.setVisibility(View.GONE);
        }
    }

    private class PreferenceViewHolder {
        private ImageView preferenceIcon;
        private TextView subject;
        private TextView description;
        private ImageView notiNewIcon;
        private CheckBox checkbox;
    }
}
