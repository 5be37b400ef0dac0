/*
 * Describes one article picture as Gson maps it from JSON and turns it into the item the gallery
 * screens show. getCreditName picks one credit line from the credits. toGalleryDetail copies the
 * url, subtitle, caption, that credit and the size into a new ArticleGalleryDetail, with null
 * strings replaced by empty ones.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A picture of an article body, with its caption and credits.
 */
public class ImageElement extends StoryContentElement {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("caption")
    @Expose
    private String caption;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("alt_text")
    @Expose
    private String altText;

    @SerializedName("width")
    @Expose
    private Integer width;

    @SerializedName("height")
    @Expose
    private Integer height;

    @SerializedName("credits")
    @Expose
    private ImageCredits credits;

    @SerializedName("additional_properties")
    @Expose
    private ImageAdditionalProperties additionalProperties;

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAltText() {
        return altText;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public ImageCredits getCredits() {
        return credits;
    }

    public ImageAdditionalProperties getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * The first credited name, or "" when there is none.
     */
    public String getCreditName() {
        // Each link of the chain is checked in order, so missing credits, a null or empty by-list,
        // or a first entry without a name all give "" instead of an exception; only entry 0 is
        // used, so with two names listed just the first shows.
        if (credits != null && credits.getCreditBy() != null && credits.getCreditBy().size() > 0
                && credits.getCreditBy().get(0).getName() != null) {
            return credits.getCreditBy().get(0).getName();
        }
        return "";
    }

    /**
     * This picture as an item of the photo gallery screens.
     */
    public ArticleGalleryDetail toGalleryDetail() {
        ArticleGalleryDetail detail = new ArticleGalleryDetail();
        detail.setGalleryImageUrl(url != null ? url : "");
        detail.setGalleryImageTitle(subtitle != null ? subtitle : "");
        detail.setGalleryImageCaption(caption != null ? caption : "");
        detail.setGalleryImageCredit(getCreditName());
        // Width and height are Integer and pass through unchanged, so unlike the strings above
        // they can be null when the JSON lacks them.
        detail.setGalleryImageWidth(width);
        detail.setGalleryImageHeight(height);
        return detail;
    }
}
