/*
 * Decides which main-screen tabs appear and what badge each one shows. setPageTypes saves the
 * "tabs" object of a JSON response in shared preferences. getActivePageTypes reads it back and
 * keeps each PageType whose name appears as a key, falling back to TIP, REPORT and STORE when
 * nothing is stored. Menu items, index lookups and badges all come from that same active list, so
 * an index from one lines up with the others. Badge content comes from the user's notifications
 * held by UserService.
 */
package com.valralin.sol.service;

import android.content.Context;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.valralin.sol.R;
import com.valralin.sol.model.Notification;
import com.valralin.sol.util.JsonConvertUtil;
import com.valralin.sol_core.util.LogUtil;
import com.valralin.sol_core.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BottomMenuService {
    private static final String TAG = LogUtil.makeLogTag(BottomMenuService.class);

    public static final String PREF_MAIN_PAGE_TYPE = "pref_main_page_type";
    public static final String TAG_NON_DESCRIPTION = "tag_non_description";

    @RootContext
    protected Context context;
    @Bean
    protected UserService userService;

    /**
     * Returns true only when the stored tab config changes. A missing "tabs" value clears the
     * preference and returns false, a string identical to the stored one returns false, and any
     * exception also returns false.
     */
    public static boolean setPageTypes(Context context, String resultJsonStr) {
        try {
            String bottomMenuStr = JsonConvertUtil.getJsonObjectToString(resultJsonStr, "tabs");
            if (bottomMenuStr == null) {
                SharedPrefUtil.removePrefToLocal(context, PREF_MAIN_PAGE_TYPE);
                return false;
            }

            String loadStr = SharedPrefUtil.loadStringToLocal(context, PREF_MAIN_PAGE_TYPE);
            if ((loadStr != null) && loadStr.equals(bottomMenuStr))
                return false;
            SharedPrefUtil.saveStringToLocal(context, PREF_MAIN_PAGE_TYPE, bottomMenuStr);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean containPageTypeInAll(String type) {
        return getIndexInAll(type) >= 0;
    }

    /**
     * Gives the position in the full PageType list, not among active tabs. "REPORT" gives 1, while
     * an unknown name or null makes valueOf throw and gives -1.
     */
    public static int getIndexInAll(String type) {
        try {
            PageType pageType = PageType.valueOf(type);
            return pageType.ordinal();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Creates one item per active tab, in the same order, each titled from its string resource, so
     * item positions match the indexes used by getBottomNotification.
     */
    public ArrayList<AHBottomNavigationItem> getActiveAHMenus() {
        ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
        for (PageType pageType : getActivePageTypes(context)) {
            bottomNavigationItems.add(new AHBottomNavigationItem(context.getString(pageType.getTitleRsc()), pageType.getIconRsc()));
        }

        return bottomNavigationItems;
    }

    /**
     * The result follows enum declaration order, not JSON key order, and map values are ignored.
     * For example, stored {"STORE":..,"TIP":..} gives [TIP, STORE].
     */
    public static List<PageType> getActivePageTypes(Context context) {
        List<PageType> activeTypes = new ArrayList<>();

        String loadStr = SharedPrefUtil.loadStringToLocal(context, PREF_MAIN_PAGE_TYPE);
        if (loadStr == null) {
            activeTypes.add(PageType.TIP);
            activeTypes.add(PageType.REPORT);
            activeTypes.add(PageType.STORE);
        } else {
            Map<String, Object> tabTypes = JsonConvertUtil.convertJsonObjectToObjectMap(loadStr);
            for (int i = 0; i < PageType.values().length; i++) {
                if (tabTypes.containsKey(PageType.values()[i].name()))
                    activeTypes.add(PageType.values()[i]);
            }
        }

        return activeTypes;
    }

    /**
     * Gives the position among active tabs. With the default three, "STORE" gives 2, "COMMUNITY"
     * is not active so indexOf gives -1, and an unknown name throws and also gives -1.
     */
    public static int getActivePageIndexByType(Context context, String type) {
        try {
            List<PageType> pageTypes = getActivePageTypes(context);
            return pageTypes.indexOf(PageType.valueOf(type));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * index is a position among active tabs, and that tab's name must also be a Notification.Type
     * name. With no matching notification the badge is empty. Otherwise the badge text is the
     * "description" extra, or the TAG_NON_DESCRIPTION marker when there is none. An out-of-range
     * index or a tab name with no Notification.Type throws and returns null.
     */
    public AHNotification getBottomNotification(int index) {
        try {
            Notification.Type notificationType = Notification.Type.valueOf(getActivePageTypes(context).get(index).name());
            if (!userService.containNotificationType(notificationType)) {
                return new AHNotification();
            } else {
                Notification notification = userService.getUser().getNotifications().get(notificationType.name());

                if ((notification.getExtras() != null) && notification.getExtras().containsKey("description")) {
                    return new AHNotification.Builder()
                            .setText((String) notification.getExtras().get("description"))
                            .build();
                }
                else
                    return new AHNotification.Builder().setText(TAG_NON_DESCRIPTION).build();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public enum PageType {
        TIP(R.string.tip, R.drawable.icon_main_tab_tip_on, "tutorialTipUrl"),
        REPORT(R.string.report, R.drawable.icon_main_tab_report_on, "tutorialReportUrl"),
        /**
         * COMMUNITY and STORE have no tutorial key.
         */
        COMMUNITY(R.string.community, R.drawable.icon_main_tab_community_on, null),
        STORE(R.string.store, R.drawable.icon_main_tab_store_on, null);

        private int titleRsc;
        private int iconRsc;
        private String tutorialKey;

        PageType(int titleRsc, int iconRsc, String tutorialKey) {
            this.titleRsc = titleRsc;
            this.iconRsc = iconRsc;
            this.tutorialKey = tutorialKey;
        }

        public int getTitleRsc() {
            return titleRsc;
        }

        public int getIconRsc() {
            return iconRsc;
        }

        public String getTutorialKey() {
            return tutorialKey;
        }
    }
}
