/*
 * Holds the signed-in account's profile, invite, energy, daily-coin and notification data as plain
 * fields with getters, plus enums for relation status, login type and sex. UserService builds it
 * from a stored JSON string and later writes it back with Gson, which uses these field names as
 * JSON keys. Only avatar has a setter, while notifications and hasDailyCoin are public fields.
 * RelationStatus pairs a label resource with a radio-button view id so a MultilineRadioItem picker
 * can show it and map a checked button back to a status.
 */
package com.valralin.sol.model;

import android.content.Context;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.radiogroup.MultilineRadioItem;

import java.util.Map;

public class User {
    private String id;
    private String uniqId;
    private String nickname;
    private String storedToken;
    private String inviteId;
    private String inviteUrl;
    private String inviteDescription;
    private String inviteMessage;
    private String createTime;

    private String birthYear;
    private LoginType loginType;
    private Sex sex;
    private String relationStatus;
    private int avatar;
    private int newCount;
    private int energy;
    private long energyInc;
    private int inviteCount;
    private int maxInviteCount;
    public boolean hasDailyCoin;
    private String dailyCoinImageUrl;
    /**
     * Keyed by Notification.Type name, and UserService looks up and removes entries by that name.
     */
    public Map<String, Notification> notifications;

    public String getCreateTime() {
        return createTime;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public Sex getSex() {
        return sex;
    }

    public int getAvatar() {
        return avatar;
    }
    
    /**
     * Unlike Your.getAvatarUrl, this passes the user's own id along with the avatar number.
     */
    public String getAvatarUrl(Context context) {
        return Avatar.getAvatarUrl(context, avatar, id);
    }

    public String getDailyCoinImageUrl() {
        return dailyCoinImageUrl;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public long getEnergyInc() {
        return energyInc;
    }

    public String getStoredToken() {
        return storedToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUniqId() {
        return uniqId;
    }

    public String getId() {
        return id;
    }

    public int getEnergy() {
        return energy;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public String getInviteId() {
        return inviteId;
    }

    public int getMaxInviteCount() {
        return maxInviteCount;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getInviteDescription() {
        return inviteDescription;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public int getNewCount() {
        return newCount;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    /**
     * Turns the stored string into a constant. A null string, or one that names no constant, makes
     * valueOf throw, and the exception is swallowed so the result is null. For example "MARRIED"
     * gives MARRIED, while "married" gives null.
     */
    public RelationStatus getRelationStatusWithEnum() {
        try {
            return RelationStatus.valueOf(relationStatus);
        }
        catch (Exception e) {}
        return null;
    }

    public boolean isHasDailyCoin() {
        return hasDailyCoin;
    }

    public Map<String, Notification> getNotifications() {
        return notifications;
    }
    
    public enum RelationStatus implements MultilineRadioItem {
        SINGLE(R.string.profile_relation_single, R.id.relationstatus_single),
        SOMETHING(R.string.profile_relation_something, R.id.relationstatus_something),
        RELATIONSHIP(R.string.profile_relation_relationship, R.id.relationstatus_relationship),
        MARRIED(R.string.profile_relation_married, R.id.relationstatus_married);

        /**
         * Linear search by view id that turns a checked radio button back into a status. An id
         * that matches no constant returns null.
         */
        public static RelationStatus findTypeById(int id) {
            for (RelationStatus relationStatus : RelationStatus.values())
                if (relationStatus.getId() == id)
                    return relationStatus;

            return null;
        }

        /**
         * View id of this status's radio button; stringId is its label resource.
         */
        private final int id;
        private int stringId;

        RelationStatus(int stringId, int id) {
            this.stringId = stringId;
            this.id = id;
        }

        @Override
        public int getStringId() {
            return stringId;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    public enum LoginType {
        KAKAOTALK(R.string.messenger_kakaotalk),
        FACEBOOK(R.string.messenger_facebook),
        LINE(R.string.messenger_line),
        /**
         * 0 is not a valid Android resource id, so EMAIL has no messenger name to look up.
         */
        EMAIL(0);

        private int nameRsc;

        LoginType(int nameRsc) {
            this.nameRsc = nameRsc;
        }

        public int getNameRsc() {
            return nameRsc;
        }
    }

    public enum Sex {
        MALE, FEMALE
    }
}
