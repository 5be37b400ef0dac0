/*
 * Gson data model for one photo gallery in a feed. Each field is bound to a snake_case JSON key
 * through @SerializedName, and a thumbnail object and a list of per-image details are nested
 * inside. It extends FeedItem so it can sit in the same lists as other feed items, and it
 * implements Serializable. Its getters and setters only read and assign fields, with no checks and
 * no copies.
 */
package com.evnovex.pressengine.Model.FeedItems;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//Galleries object
@SuppressWarnings("unused")
public class Galleries extends FeedItem implements Serializable {

    /**
     * Boxed types such as this Boolean and the Integer ids stay null when the key is absent from
     * the JSON, so callers must check before unboxing them.
     */
    @SerializedName("comments")
    @Expose
    private Boolean comments;
    @SerializedName("content_type")
    @Expose
    private String contentType;
    @SerializedName("gallery_image_id")
    @Expose
    private Integer galleryImageId;
    @SerializedName("item_id")
    @Expose
    private Integer itemId;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("wss_path")
    @Expose
    private String wssPath;
    @SerializedName("source")
    @Expose
    private String source;
    /**
     * Nested JSON object mapped to GalleryThumbnail; null when gallery_thumbnail is absent.
     */
    @SerializedName("gallery_thumbnail")
    @Expose
    private GalleryThumbnail galleryThumbnail;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Starts as an empty list. setGalleryDetails stores the caller's list object instead of
     * copying its elements, and getGalleryDetails hands out that same list, so changes made
     * through it show up here.
     */
    @SerializedName("gallery_details")
    @Expose
    private List<GalleryDetail> galleryDetails = new ArrayList<>();
    /**
     * Kept as the raw string from pubdate; no date parsing happens here.
     */
    @SerializedName("pubdate")
    @Expose
    private String pubdate;
    @SerializedName("section")
    @Expose
    private String section;

    /**
     * @return The comments
     */
    public Boolean getComments() {
        return comments;
    }

    /**
     * @param comments The comments
     */
    public void setComments(Boolean comments) {
        this.comments = comments;
    }

    /**
     * @return The contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @param contentType The content_type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return The galleryImageId
     */
    public Integer getGalleryImageId() {
        return galleryImageId;
    }

    /**
     * @param galleryImageId The gallery_image_id
     */
    public void setGalleryImageId(Integer galleryImageId) {
        this.galleryImageId = galleryImageId;
    }

    /**
     * @return The itemId
     */
    public Integer getItemId() {
        return itemId;
    }

    /**
     * @param itemId The item_id
     */
    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    /**
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link The link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return The wssPath
     */
    public String getWssPath() {
        return wssPath;
    }

    /**
     * @param wssPath The wss_path
     */
    public void setWssPath(String wssPath) {
        this.wssPath = wssPath;
    }

    /**
     * @return The source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source The source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return The galleryThumbnail
     */
    public GalleryThumbnail getGalleryThumbnail() {
        return galleryThumbnail;
    }

    /**
     * @param galleryThumbnail The gallery_thumbnail
     */
    public void setGalleryThumbnail(GalleryThumbnail galleryThumbnail) {
        this.galleryThumbnail = galleryThumbnail;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The galleryDetails
     */
    public List<GalleryDetail> getGalleryDetails() {
        return galleryDetails;
    }

    /**
     * @param galleryDetails The gallery_details
     */
    public void setGalleryDetails(List<GalleryDetail> galleryDetails) {
        this.galleryDetails = galleryDetails;
    }

    /**
     * @return The pubdate
     */
    public String getPubdate() {
        return pubdate;
    }

    /**
     * @param pubdate The pubdate
     */
    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }


    @Override
    public FeedItemType whatAmI() {
        return null;
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}
