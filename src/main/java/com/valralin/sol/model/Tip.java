/*
 * Parcelable model of one feed entry, which can be a top item, tip, series, report link or banner,
 * with fields for what it opens. getType turns the stored type string into the Type enum and falls
 * back to UNKNOWN. equals and hashCode both build on that result: tips compare first by kind and
 * then by the fields that matter for that kind. writeToParcel and the Parcel constructor have to
 * keep the same field order.
 */
package com.valralin.sol.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

@SuppressWarnings("unused")
public class Tip implements Parcelable {
    private String id;
    private String title;
    private String category;
    private String imageUrl;
    private String openSeries;
    private String seriesName;
    private String header;
    private ImageType imageType;
    private String openReportDetail;
    private String reportTypeId;
    private String openWebView;
    private String openIntent;
    /**
     * Kept as raw text; read it through getType so that unmatched values become UNKNOWN.
     */
    private String type;
    private long heartTimeMillis;
    private boolean read;
    private boolean isNew;
    private long pubDate;

    public enum ImageType {
        small,
        large
    }

    public enum Type {
        TOP,
        TIP,
        SERIES,
        REPORT,
        BANNER,
        UNKNOWN
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOpenSeries() {
        return openSeries;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getHeader() {
        return header;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public String getOpenReportDetail() {
        return openReportDetail;
    }

    public String getReportTypeId() {
        return reportTypeId;
    }

    public String getOpenIntent() {
        return openIntent;
    }

    public String getOpenWebView() {
        return openWebView;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * Upper-cases with Locale.ENGLISH so the match does not depend on the device locale; under a
     * Turkish locale, "tip" would become "TİP" and miss TIP. A null type or an unknown name ends
     * in the catch, e.g. "banner" gives BANNER and "video" gives UNKNOWN.
     */
    public Type getType() {
        try {
            return Type.valueOf(type.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            return Type.UNKNOWN;
        }
    }

    public long getHeartTimeMillis() {
        return heartTimeMillis;
    }

    public long getPubDate() {
        return pubDate;
    }

    /**
     * Hashes only the derived Type, so all tips of one kind share a hash code even when their
     * other fields differ.
     */
    @Override
    public int hashCode() {
        // Equal tips always share their type.
        return getType().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A different type ends the comparison before any kind-specific check runs.
        if (!getType().equals(((Tip) obj).getType())) return false;
        // Image URLs are compared only when this tip has one, so a tip with a null URL can still
        // equal one that has a URL.
        if (getImageUrl() != null && !getImageUrl().equals(((Tip) obj).getImageUrl())) return false;
        // TIP entries must match on id, title, read and isNew, so marking a tip read makes it
        // unequal to its earlier copy.
        if (Type.TIP.equals(getType())
                && getId().equals(((Tip) obj).getId())
                && getTitle().equals(((Tip) obj).getTitle())
                && isRead() == ((Tip) obj).isRead()
                && isNew() == ((Tip) obj).isNew()) return true;
        // SERIES entries match on openSeries and seriesName.
        if (Type.SERIES.equals(getType())
                && getOpenSeries().equals(((Tip) obj).getOpenSeries())
                && getSeriesName().equals(((Tip) obj).getSeriesName())) return true;
        if (Type.REPORT.equals(getType())
                && getOpenReportDetail().equals(((Tip) obj).getOpenReportDetail())
                && getReportTypeId().equals(((Tip) obj).getReportTypeId())) return true;
        // BANNER entries match when both hold the same openIntent; only if that fails is
        // openWebView compared. A null value on this tip skips that comparison.
        if (Type.BANNER.equals(getType()) && getOpenIntent() != null && getOpenIntent().equals(((Tip) obj).getOpenIntent())) return true;
        // For TOP and UNKNOWN every branch fails, so equals returns false for them even when both
        // references are the same object.
        return Type.BANNER.equals(getType()) && getOpenWebView() != null && getOpenWebView().equals(((Tip) obj).getOpenWebView());
    }

    public Tip() {
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(category);
        out.writeString(imageUrl);
        out.writeString(openSeries);
        out.writeString(seriesName);
        out.writeString(header);
        // imageType is written as its ordinal, or -1 when null, and the constructor decodes it by
        // index.
        out.writeInt(imageType == null ? -1 : imageType.ordinal());
        out.writeString(openReportDetail);
        out.writeString(reportTypeId);
        out.writeString(openWebView);
        out.writeString(openIntent);
        out.writeString(type);
        out.writeLong(heartTimeMillis);
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        out.writeByte((byte) (read ? 1 : 0));
        out.writeByte((byte) (isNew ? 1 : 0));
        out.writeLong(pubDate);
    }

    public static final Creator<Tip> CREATOR
            = new Creator<Tip>() {
        public Tip createFromParcel(Parcel in) {
            return new Tip(in);
        }

        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };

    /**
     * Reads every field in exactly the order writeToParcel writes them, so a new field must be
     * added at the same position in both.
     */
    protected Tip(Parcel in) {
        id = in.readString();
        title = in.readString();
        category = in.readString();
        imageUrl = in.readString();
        openSeries = in.readString();
        seriesName = in.readString();
        header = in.readString();
        int tmpImageType = in.readInt();
        // -1 restores null; any other value indexes ImageType.values(), e.g. 0 gives small and 1
        // gives large.
        imageType = tmpImageType == -1 ? null : ImageType.values()[tmpImageType];
        openReportDetail = in.readString();
        reportTypeId = in.readString();
        openWebView = in.readString();
        openIntent = in.readString();
        type = in.readString();
        heartTimeMillis = in.readLong();
        read = in.readByte() != 0;     //read == true if val != 0
        isNew = in.readByte() != 0;
        pubDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
