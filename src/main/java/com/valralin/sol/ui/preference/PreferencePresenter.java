/*
 * Builds each settings section's rows and handles actions that change user or lock state.
 * loadPreferences picks rows by the list's view id and gives each row the subtype of the user's
 * PREFERENCE notification, if any, then hands them to the view. When a tapped row's subtype
 * matches that notification, its badge is hidden at once, the server is asked to remove the
 * notification, and it is removed locally once the request succeeds. Lock handling and toggling
 * flip a row's check flag and ask the view to redraw. Board and logout actions go through the
 * view, the network and the event bus.
 */
package com.valralin.sol.ui.preference;

import android.widget.AdapterView;
import android.widget.ListView;

import com.valralin.sol.R;
import com.valralin.sol.dao.UserApi;
import com.valralin.sol.model.Notification;
import com.valralin.sol.model.Preference;
import com.valralin.sol.service.LockService;
import com.valralin.sol.service.UserService;
import com.valralin.sol.util.UrlUtil;
import com.valralin.sol_core.core.presenter.BasePresenterImpl;
import com.valralin.sol_core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PreferencePresenter extends BasePresenterImpl<PreferenceView> {

    private static final String TAG = LogUtil.makeLogTag(PreferencePresenter.class);

    @Bean protected UserService userService;
    @Bean protected LockService lockService;

    public void loadPreferences(ListView listView) {
        List<Preference> preferenceList = new ArrayList<>();
        Preference.SubType subType = null;
        // Every row gets the same subtype, which is null when the user has no PREFERENCE
        // notification.
        if (userService.containNotificationType(Notification.Type.PREFERENCE)) {
            subType = userService
                    .getUser()
                    .getNotifications()
                    .get(Notification.Type.PREFERENCE.name())
                    .getSubType();
        }

        // Any list id other than sections 0 and 1 gets the last section's rows.
        if (listView.getId() == R.id.preference_section0_layout) {
            preferenceList.add(new Preference(Preference.SubType.PROFILE, subType));
            // The lock row starts checked when a password is stored.
            preferenceList.add(new Preference(
                    Preference.SubType.LOCK,
                    lockService.getPassword() == null ? false : true,
                    subType
            ));
        } else if (listView.getId() == R.id.preference_section1_layout) {
            preferenceList.add(new Preference(Preference.SubType.NOTICE, subType));
            preferenceList.add(new Preference(Preference.SubType.FAQ, subType));
        } else {
            preferenceList.add(new Preference(Preference.SubType.BUGREPORT, subType));
            preferenceList.add(new Preference(Preference.SubType.VERSION, subType));
            preferenceList.add(new Preference(Preference.SubType.SIGNOUT, subType));
            preferenceList.add(new Preference(Preference.SubType.LOGOUT,  subType));
        }
        getView().bindPreferenceSection(listView, preferenceList);
    }

    public void setNotification(AdapterView<?> parent, Preference preference) {
        Preference.SubType subType = null;
        if (userService.containNotificationType(Notification.Type.PREFERENCE)) {
            subType = userService
                    .getUser()
                    .getNotifications()
                    .get(Notification.Type.PREFERENCE.name())
                    .getSubType();
        } else {
            return;
        }
        // The badge is hidden locally right away. The local notification is removed only in the
        // callback once the server call returns.
        if (subType != null && subType.equals(preference.getSubType())) {
            preference.setShowNewIcon(false);
            getView().notifyDataChange(parent, preference);
            networkEvent(String.class).observable(
                    (networkService
                            .createApi(UserApi.class)
                            .removeNotification(Notification.Type.PREFERENCE.name()))
            ).next(result -> {
                userService.removeNotification(Notification.Type.PREFERENCE);
            }).build();
        }
    }

    public void setLock(AdapterView<?> parent, Preference preference) {
        // With no stored password, or with the row unchecked, the lock screen opens so a password
        // can be set. A checked row with a password means lock is being turned off, so the
        // password is cleared and the row unchecked without the screen.
        if (lockService.getPassword() == null || !preference.isCheck()) {
            getView().showLock();
            return;
        }
        lockService.setPassword(null);
        togglePreferenceItem(parent, preference);
    }

    public void togglePreferenceItem(AdapterView<?> parent, Preference preference) {
        // Only TOGGLE rows flip. Any other row is left as is and nothing is redrawn.
        if (!Preference.ViewType.TOGGLE.equals(preference.getViewType())) return;
        preference.setCheck(!preference.isCheck());
        getView().notifyDataChange(parent, preference);
    }

    public void showBoard(Preference preference) {
        // A NOTICE row gets the notice title and any other subtype gets the FAQ title. A null URL
        // opens nothing.
        String boardUrl = UrlUtil.parseBoardUrl(context, preference.getSubType());
        String title = context.getString(
                Preference.SubType.NOTICE.equals(preference.getSubType()) ?
                        R.string.preference_menu_notice : R.string.preference_menu_faq
        );
        if (boardUrl == null) return;
        getView().showBoard(boardUrl, title);
    }

    public void logout() {
        // The logout request is fired without waiting for its result, and the logout event is sent
        // straight away.
        networkEvent(String.class).observable(
            networkService.createApi(UserApi.class).logout()
        ).build();
        applicationEvent.send("core_event_logout", true);
    }
}
