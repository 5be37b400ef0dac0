/*
 * Holds one article gallery as Gson reads it from the gallery_details, gallery_image_title and
 * gallery_image_id keys. It is marked for Parceler so ArticleGallery$$Parcelable can carry it.
 */
package com.evnovex.pressengine.Model.FeedItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ArticleGallery {
    @Expose
    @SerializedName("gallery_details")
    List<ArticleGalleryDetail> galleryDetails = new ArrayList<>();
    @Expose
    @SerializedName("gallery_image_title")
    String galleryImageTitle;
    @Expose
    @SerializedName("gallery_image_id")
    Integer galleryImageId;

    public String getGalleryImageTitle() {
        return galleryImageTitle;
    }

    public void setGalleryImageTitle(String galleryImageTitle) {
        this.galleryImageTitle = galleryImageTitle;
    }

    public Integer getGalleryImageId() {
        return galleryImageId;
    }

    public void setGalleryImageId(Integer galleryImageId) {
        this.galleryImageId = galleryImageId;
    }

    /**
     * Package-private, so only code in this package, including the parcel writer, reads the list.
     */
    List<ArticleGalleryDetail> getGalleryDetails() {
        return galleryDetails;
    }

    public void setGalleryDetails(List<ArticleGalleryDetail> galleryDetails) {
        this.galleryDetails = galleryDetails;
    }

}
