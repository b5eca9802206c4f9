/*
 * Callbacks the presenter uses to drive the settings screen: binding a section's rows, opening the
 * lock screen or a web board, and redrawing a list after one of its rows changes.
 */
package com.valralin.sol.ui.preference;

import android.widget.AdapterView;
import android.widget.ListView;

import com.valralin.sol.model.Preference;
import com.valralin.sol_core.core.BaseView;

import java.util.List;

public interface PreferenceView extends BaseView {
    void bindPreferenceSection(ListView listView, List<Preference> preferenceList);

    void showLock();

    void notifyDataChange(AdapterView<?> parent, Preference preference);

    void showBoard(String boardUrl, String title);
}
