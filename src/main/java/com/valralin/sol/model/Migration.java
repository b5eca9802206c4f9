/*
 * Parcelable holder of a nickname and from and to strings, so it can be passed in Intents or
 * Bundles. It has no public constructor; instances come from CREATOR or from reflective filling.
 */
package com.valralin.sol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Migration implements Parcelable {
    private String yourNickname;
    private String from;
    private String to;

    public String getYourNickname() {
        return yourNickname;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(yourNickname);
        out.writeString(from);
        out.writeString(to);
    }

    public static final Creator<Migration> CREATOR
            = new Creator<Migration>() {
        public Migration createFromParcel(Parcel in) {
            return new Migration(in);
        }

        public Migration[] newArray(int size) {
            return new Migration[size];
        }
    };

    /**
     * Reads nickname, from and to in the order writeToParcel wrote them.
     */
    protected Migration(Parcel in) {
        yourNickname = in.readString();
        from = in.readString();
        to = in.readString();
    }
}
