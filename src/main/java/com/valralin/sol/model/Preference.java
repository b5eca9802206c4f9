/*
 * Models one row of the settings menu. Each row has a SubType from a fixed list of menu entries, a
 * view style, a toggle state and a flag for a "new" badge. The constructor without check builds a
 * BASE row with check false, and the one with check builds a TOGGLE row. Each SubType carries the
 * string and icon resource ids for its label and icon.
 */
package com.valralin.sol.model;

import com.valralin.sol.R;
import com.valralin.sol_core.util.LogUtil;

public class Preference {
    private static final String TAG = LogUtil.makeLogTag(Preference.class);

    private SubType subType;
    private boolean check;
    private ViewType viewType;
    private boolean showNewIcon;

    public Preference(SubType subType, SubType newMenu) {
        init(subType, false, ViewType.BASE, newMenu);
    }

    public Preference(SubType subType, boolean check, SubType newMenu) {
        init(subType, check, ViewType.TOGGLE, newMenu);
    }

    /**
     * showNewIcon is true only when newSubType is non-null and equal to this row's subType. For
     * example, a FAQ row with newMenu FAQ shows the badge, while one with newMenu null or LOCK
     * does not.
     */
    private void init(SubType subType, boolean check, ViewType viewType, SubType newSubType) {
        this.subType = subType;
        this.check = check;
        this.viewType = viewType;
        this.showNewIcon = ((newSubType != null) && newSubType.equals(subType));
    }

    public enum SubType {
        PROFILE(R.string.preference_menu_modify_profile, R.drawable.icon_preference_profile),           //프로필수정
        LOCK(R.string.preference_menu_lock, R.drawable.icon_preference_lock),                          //잠금설정
        NOTICE(R.string.preference_menu_notice, R.drawable.icon_preference_notice),                    //공지사항
        FAQ(R.string.preference_menu_faq, R.drawable.icon_preference_faq),                             //자주묻는 질문
        BUGREPORT(R.string.preference_menu_bug_report, R.drawable.icon_preference_bugreport),          //버그신고
        VERSION(R.string.preference_menu_version, R.drawable.icon_preference_version),                 //버전정보
        SIGNOUT(R.string.preference_menu_signout, R.drawable.icon_preference_signout),
        LOGOUT(R.string.preference_menu_logout, R.drawable.icon_preference_logout);                    //로그아웃

        private int subjectRsc;
        private int iconRsc;
        private int descriptionRsc;

        SubType(int subjectRsc, int iconRsc) {
            this.subjectRsc = subjectRsc;
            this.iconRsc = iconRsc;
            // No constant passes a description, so getDescriptionRsc returns -1 for every SubType;
            // -1 therefore means no description resource.
            this.descriptionRsc = -1;
        }

        public int getSubjectRsc() {
            return subjectRsc;
        }

        public int getIconRsc() {
            return iconRsc;
        }

        public int getDescriptionRsc() {return descriptionRsc;}
    }

    public enum ViewType {
        BASE,
        TOGGLE
    }

    public SubType getSubType() {
        return subType;
    }

    public ViewType getViewType() {
        return viewType;
    }


    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }

    public void setShowNewIcon(boolean showNewIcon) {
        this.showNewIcon = showNewIcon;
    }

    public boolean isShowNewIcon() {
        return showNewIcon;
    }
}
