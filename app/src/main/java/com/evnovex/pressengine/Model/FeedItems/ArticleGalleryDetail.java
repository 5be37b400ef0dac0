/*
 * Describes one gallery image with title, credit, height, width, URL and caption, which Gson fills
 * from the matching JSON keys and hand-written Parcelable code carries. writeToParcel and the
 * Parcel constructor must use the same field order: two strings, then height and width each as a
 * presence byte plus an optional int, then two more strings. ArticleGallery$$Parcelable nests each
 * detail through writeParcelable, so this layout sits inside the gallery's stream.
 */
package com.evnovex.pressengine.Model.FeedItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleGalleryDetail implements Parcelable {
    /**
     * String fields start as "" so a fresh object has no null text. A setter or a JSON null can
     * still store null, and writeString and readString carry that null through.
     */
    @Expose
    @SerializedName("gallery_image_title")
    String galleryImageTitle = "";
    @Expose
    @SerializedName("gallery_image_credit")
    String galleryImageCredit = "";
    /**
     * Integer rather than int, so an absent dimension stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("gallery_image_height")
    Integer galleryImageHeight;
    @Expose
    @SerializedName("gallery_image_width")
    Integer galleryImageWidth;
    @Expose
    @SerializedName("gallery_image_url")
    String galleryImageUrl = "";
    @Expose
    @SerializedName("gallery_image_caption")
    String galleryImageCaption = "";

    /**
     * The no-argument constructor leaves every field at its declared default.
     */
    public ArticleGalleryDetail() {

    }

    protected ArticleGalleryDetail(Parcel in) {
        galleryImageTitle = in.readString();
        galleryImageCredit = in.readString();
        // Byte 0 means null and any other value means an int follows, so the flag must be read
        // before the value.
        if (in.readByte() == 0) {
            galleryImageHeight = null;
        } else {
            galleryImageHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            galleryImageWidth = null;
        } else {
            galleryImageWidth = in.readInt();
        }
        galleryImageUrl = in.readString();
        galleryImageCaption = in.readString();
    }

    /**
     * readParcelable uses this to rebuild each detail, handing off to the Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleGalleryDetail> CREATOR = new Parcelable.Creator<ArticleGalleryDetail>() {
        @Override
        public ArticleGalleryDetail createFromParcel(Parcel in) {
            return new ArticleGalleryDetail(in);
        }

        @Override
        public ArticleGalleryDetail[] newArray(int size) {
            return new ArticleGalleryDetail[size];
        }
    };

    public String getGalleryImageTitle() {
        return galleryImageTitle;
    }

    public void setGalleryImageTitle(String galleryImageTitle) {
        this.galleryImageTitle = galleryImageTitle;
    }

    public String getGalleryImageCredit() {
        return galleryImageCredit;
    }

    public void setGalleryImageCredit(String galleryImageCredit) {
        this.galleryImageCredit = galleryImageCredit;
    }

    public Integer getGalleryImageHeight() {
        return galleryImageHeight;
    }

    public void setGalleryImageHeight(Integer galleryImageHeight) {
        this.galleryImageHeight = galleryImageHeight;
    }

    public Integer getGalleryImageWidth() {
        return galleryImageWidth;
    }

    public void setGalleryImageWidth(Integer galleryImageWidth) {
        this.galleryImageWidth = galleryImageWidth;
    }

    public String getGalleryImageUrl() {
        return galleryImageUrl;
    }

    public void setGalleryImageUrl(String galleryImageUrl) {
        this.galleryImageUrl = galleryImageUrl;
    }

    public String getGalleryImageCaption() {
        return galleryImageCaption;
    }

    public void setGalleryImageCaption(String galleryImageCaption) {
        this.galleryImageCaption = galleryImageCaption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(galleryImageTitle);
        dest.writeString(galleryImageCredit);
        // Example: height 480 and width null write 1, 480, then 0, with no int for width.
        if (galleryImageHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(galleryImageHeight);
        }
        if (galleryImageWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(galleryImageWidth);
        }
        dest.writeString(galleryImageUrl);
        dest.writeString(galleryImageCaption);
    }
}
