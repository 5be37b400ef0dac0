/*
 * Holds an image's extra properties as mapped by Gson from JSON keys, and moves them through
 * Android parcels. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order and with the same encodings: a list for galleries, strings, a byte per boolean, and a
 * flag byte before the optional version int. Any field added to one side must be added at the same
 * position on the other, or every later field reads garbage.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageAdditionalProperties implements Parcelable {
    /**
     * Starts as an empty list, so an instance built in code has no null galleries until a setter
     * or a JSON null replaces it.
     */
    @SerializedName("galleries")
    @Expose
    private ArrayList<Galleries> galleries = new ArrayList<>();

    /**
     * Bound to the JSON key mime_type even though the field is named mineType.
     */
    @SerializedName("mime_type")
    @Expose
    private String mineType;

    @SerializedName("originalName")
    @Expose
    private String originalName;

    @SerializedName("originalUrl")
    @Expose
    private String originalUrl;

    @SerializedName("proxyUrl")
    @Expose
    private String proxyUrl;

    @SerializedName("published")
    @Expose
    private boolean published;

    @SerializedName("resizeUrl")
    @Expose
    private String resizeUrl;

    @SerializedName("restricted")
    @Expose
    private boolean restricted;

    /**
     * Boxed so that a missing version can be told apart from 0 in the parcel; getVersion still
     * reports a missing version as 0.
     */
    @SerializedName("version")
    @Expose
    private Integer version;

    @SerializedName("link")
    @Expose
    private String link;

    /**
     * Rebuilds the fields in the order writeToParcel wrote them.
     */
    protected ImageAdditionalProperties(Parcel in) {
        galleries = new ArrayList<>();
        // Galleries is Serializable, so readList can restore each entry that writeList stored in
        // the parcel.
        in.readList(galleries, Galleries.class.getClassLoader());
        mineType = in.readString();
        originalName = in.readString();
        originalUrl = in.readString();
        proxyUrl = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        published = in.readByte() != 0;
        resizeUrl = in.readString();
        restricted = in.readByte() != 0;
        // A version of 3 is written as the byte 1 followed by the int 3; the byte 0 alone means
        // the version was null.
        if (in.readByte() == 0) {
            version = null;
        } else {
            version = in.readInt();
        }
        link = in.readString();
    }

    public static final Creator<ImageAdditionalProperties> CREATOR = new Creator<ImageAdditionalProperties>() {
        @Override
        public ImageAdditionalProperties createFromParcel(Parcel in) {
            return new ImageAdditionalProperties(in);
        }

        @Override
        public ImageAdditionalProperties[] newArray(int size) {
            return new ImageAdditionalProperties[size];
        }
    };

    public ArrayList<Galleries> getGalleries() {
        return galleries;
    }

    public void setGalleries(ArrayList<Galleries> galleries) {
        this.galleries = galleries;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getResizeUrl() {
        return resizeUrl;
    }

    public void setResizeUrl(String resizeUrl) {
        this.resizeUrl = resizeUrl;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * Unboxes the stored Integer, or returns 0 when it is absent.
     */
    public int getVersion() {
        return version == null ? 0 : version;
    }

    /**
     * Takes a primitive int, so after this call the stored version is never null.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the format the Parcel constructor expects; both sides must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(galleries);
        dest.writeString(mineType);
        dest.writeString(originalName);
        dest.writeString(originalUrl);
        dest.writeString(proxyUrl);
        dest.writeByte((byte) (published ? 1 : 0));
        dest.writeString(resizeUrl);
        dest.writeByte((byte) (restricted ? 1 : 0));
        if (version == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(version);
        }
        dest.writeString(link);
    }
}
