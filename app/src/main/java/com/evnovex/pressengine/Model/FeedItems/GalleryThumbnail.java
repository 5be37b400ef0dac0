/*
 * Gson model of a gallery's cover image, with the same credit, caption and size keys as
 * GalleryDetail, plus the image URL and without a title. Its getters and setters only read and
 * assign fields.
 */
package com.evnovex.pressengine.Model.FeedItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//GalleryThumbnail object
@SuppressWarnings("unused")
public class GalleryThumbnail {

    @SerializedName("gallery_image_credit")
    @Expose
    String galleryImageCredit;
    /**
     * Kept exactly as given in gallery_image_url; no protocol rewrite is applied here.
     */
    @SerializedName("gallery_image_url")
    @Expose
    String galleryImageUrl;
    @SerializedName("gallery_image_caption")
    @Expose
    String galleryImageCaption;
    @SerializedName("gallery_image_height")
    @Expose
    Integer galleryImageHeight;
    @SerializedName("gallery_image_width")
    @Expose
    Integer galleryImageWidth;

    public GalleryThumbnail() {}

    public String getGalleryImageCredit(){
        return galleryImageCredit;
    }

    public void setGalleryImageCredit(String mGalleryImageCredit) {
        this.galleryImageCredit = mGalleryImageCredit;
    }

    public String getGalleryImageUrl() {
        return galleryImageUrl;
    }

    public void setGalleryImageUrl(String mGalleryImageUrl) {
        this.galleryImageUrl = mGalleryImageUrl;
    }

    public String getGalleryImageCaption() {
        return galleryImageCaption;
    }

    public void setGalleryImageCaption(String mGalleryImageCaption) {
        this.galleryImageCaption = mGalleryImageCaption;
    }

    public Integer getGalleryImageHeight() {
        return galleryImageHeight;
    }

    public void setGalleryImageHeight(Integer mGalleryImageHeight) {
        this.galleryImageHeight = mGalleryImageHeight;
    }

    public Integer getGalleryImageWidth() {
        return galleryImageWidth;
    }

    public void setGalleryImageWidth(Integer mGalleryImageWidth) {
        this.galleryImageWidth = mGalleryImageWidth;
    }
}
