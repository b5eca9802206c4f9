/*
 * Pairs an avatar index with a selection flag and builds image URLs from the localized host. The
 * static overload also serves callers that have only an index and an optional yourId.
 */
package com.valralin.sol.model;

import android.content.Context;

import com.valralin.sol_core.util.LocalizeUtil;

public class Avatar {
    private int avatarIndex;
    private boolean select;

    public Avatar(int avatarIndex, boolean select) {
        this.avatarIndex = avatarIndex;
        this.select = select;
    }

    /**
     * Clamps negative indexes to 0 and passes no yourId, so the result is always a built-in image,
     * e.g. index -1 gives host + /images/avatar/0.png.
     */
    public String getAvatarUrl(Context context) {
        return getAvatarUrl(context, avatarIndex < 0 ? 0 : avatarIndex, null);
    }

    /**
     * The per-entry photo URL is used only when yourId is non-null and the index is exactly -1.
     * Any other index, including other negatives, gives the built-in path, e.g. 3 becomes
     * host/images/avatar/3.png.
     */
    public static String getAvatarUrl(Context context, int avatarIndex, String yourId) {
        if (yourId != null && avatarIndex == -1) {
            return LocalizeUtil.getHostUrl(context) + "/api/" + yourId + "/photo";
        }
        return LocalizeUtil.getHostUrl(context) + "/images/avatar/" + avatarIndex + ".png";
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
