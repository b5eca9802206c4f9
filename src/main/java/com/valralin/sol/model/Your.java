/*
 * Holds one person the user has added (avatar, nickname, sex, birth year, relation type and dates)
 * and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel is read back by
 * position. CREATOR is what the platform calls to rebuild instances. RelationType pairs each
 * relation with a label resource and a radio-button view id, and isLover groups the romantic ones.
 */
package com.valralin.sol.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valralin.sol.R;
import com.valralin.sol.ui.views.radiogroup.MultilineRadioItem;

public class Your implements Parcelable {
    private String id;
    private String userId;
    private int avatar;
    private String nickname;
    private User.Sex sex;
    private String birthYear;
    private RelationType relationType;
    private String relationday;
    private String createTime;
    private Long lastUpdateTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getAvatar() {
        return avatar;
    }
    
    public String getAvatarUrl(Context context) {
        // Passes null where User passes its own id.
        return Avatar.getAvatarUrl(context, avatar, null);
    }

    public String getNickname() {
        return nickname;
    }

    public User.Sex getSex() {
        return sex;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public RelationType getRelationType() {
        return relationType;
    }

    public String getRelationday() {
        return relationday;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * True only for LOVER and HUSBAND_WIFE; FRIEND, ACQUAINTANCE, BLINDDATE, USER and null all
     * give false.
     */
    public static boolean isLover(RelationType relationType) {
        return relationType == RelationType.LOVER || relationType == RelationType.HUSBAND_WIFE;
    }

    /**
     * lastUpdateTime is boxed so a missing value can stay null, and that case is reported here as
     * -1.
     */
    public long getLastUpdateTime() {
        if (lastUpdateTime == null)
            return -1;
        return lastUpdateTime;
    }

    public enum RelationType implements MultilineRadioItem {
        /**
         * USER has no label and no view id, so findTypeById(0) returns it as the first constant
         * with id 0.
         */
        USER(0, 0),
        FRIEND(R.string.row_add_your_relation_friend, R.id.relationstatus_friend),
        ACQUAINTANCE(R.string.row_add_your_relation_acquaintance, R.id.relationstatus_acquaintance),
        LOVER(R.string.row_add_your_relation_lover, R.id.relationstatus_lover),
        HUSBAND_WIFE(R.string.row_add_your_relation_wife, R.id.relationstatus_husband_wife),
        BLINDDATE(R.string.row_add_your_relation_blinddate, R.id.relationstatus_blinddate);

        public static RelationType findTypeById(int id) {
            for (RelationType relationType : RelationType.values())
                if (relationType.getId() == id)
                    return relationType;

            return null;
        }

        private final int id;
        private int stringId;

        RelationType(int stringId, int id) {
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
    
    public Your() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        // Written boxed with writeValue, so the read side must use readValue and unbox the result.
        dest.writeValue(this.avatar);
        dest.writeString(this.nickname);
        // Enums are written as ordinals, with -1 standing for null. The reader indexes values() by
        // that ordinal, so both ends rely on the same constant order.
        dest.writeInt(this.sex == null ? -1 : this.sex.ordinal());
        dest.writeString(this.birthYear);
        dest.writeInt(this.relationType != null ? this.relationType.ordinal() : -1);
        dest.writeString(this.relationday);
        dest.writeString(this.createTime);
        // writeValue keeps a null Long as null, and getLastUpdateTime then reports it as -1.
        dest.writeValue(this.lastUpdateTime);
    }

    protected Your(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.avatar = (int) in.readValue(Integer.class.getClassLoader());
        this.nickname = in.readString();
        int tmpSex = in.readInt();
        this.sex = tmpSex == -1 ? null : User.Sex.values()[tmpSex];
        this.birthYear = in.readString();
        int tmpRelationType = in.readInt();
        this.relationType = tmpRelationType == -1 ? null : RelationType.values()[tmpRelationType];
        this.relationday = in.readString();
        this.createTime = in.readString();
        this.lastUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Your> CREATOR = new Parcelable.Creator<Your>() {
        @Override
        public Your createFromParcel(Parcel source) {
            return new Your(source);
        }

        @Override
        public Your[] newArray(int size) {
            return new Your[size];
        }
    };
}
