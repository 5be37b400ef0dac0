/*
 * Wraps an ArticleGallery so it can travel in an Android Parcel, meeting Parceler's ParcelWrapper
 * contract so getParcel hands the gallery back after unpacking. writeToParcel and the Parcel
 * constructor mirror each other: a presence marker, then the detail list as a count followed by
 * each detail's own Parcelable form, then the title string, then a marker plus value for the id.
 * Any change to the order on one side must be made on the other, or later fields are read from the
 * wrong offsets.
 */
package com.evnovex.pressengine.Model.FeedItems;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;

public class ArticleGallery$$Parcelable implements Parcelable, ParcelWrapper<ArticleGallery> {
    public static final Creator$$8 CREATOR = new Creator$$8();
    private ArticleGallery articleGallery;

    public ArticleGallery$$Parcelable(Parcel source) {
        // A marker of -1 stands for a null gallery; any other marker means the fields follow.
        articleGallery = source.readInt() == -1 ? null : readArticleGallery(source);
    }

    public ArticleGallery$$Parcelable(ArticleGallery articleGallery) {
        this.articleGallery = articleGallery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (articleGallery == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            writeArticleGallery(articleGallery, dest, flags);
        }
    }

    private ArticleGallery readArticleGallery(Parcel source) {
        ArticleGallery output = new ArticleGallery();
        int galleryDetailsSize = source.readInt();
        // A count of -1 restores a null list rather than an empty one, and the loop then runs zero
        // times.
        List<ArticleGalleryDetail> galleryDetailList = galleryDetailsSize < 0 ? null : new ArrayList<ArticleGalleryDetail>();
        for (int i = 0; i < galleryDetailsSize; i++) {
            galleryDetailList.add((ArticleGalleryDetail) source.readParcelable(ArticleGallery$$Parcelable.class.getClassLoader()));
        }

        output.setGalleryDetails(galleryDetailList);
        output.setGalleryImageTitle(source.readString());
        int id = source.readInt();
        // The marker is read before the value. For example, a stored id of 5 appears as 1 then 5,
        // while a lone -1 yields null.
        output.setGalleryImageId(id < 0 ? null : source.readInt());
        return output;
    }

    private void writeArticleGallery(ArticleGallery articleGallery, Parcel dest, int flags) {
        if (articleGallery.getGalleryDetails() == null) {
            dest.writeInt(-1);
        } else {
            // Example: two details and title "X" write 2, then both details, then "X".
            dest.writeInt(articleGallery.getGalleryDetails().size());
            for (ArticleGalleryDetail articleGalleryDetail : articleGallery.getGalleryDetails()) {
                dest.writeParcelable(articleGalleryDetail, flags);
            }
        }
        dest.writeString(articleGallery.getGalleryImageTitle());
        if (articleGallery.getGalleryImageId() == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(articleGallery.getGalleryImageId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArticleGallery getParcel() {
        return this.articleGallery;
    }

    public static final class Creator$$8 implements Creator<ArticleGallery$$Parcelable> {
        @Override
        public ArticleGallery$$Parcelable createFromParcel(Parcel source) {
            return new ArticleGallery$$Parcelable(source);
        }

        @Override
        public ArticleGallery$$Parcelable[] newArray(int size) {
            return new ArticleGallery$$Parcelable[size];
        }
    }
}
