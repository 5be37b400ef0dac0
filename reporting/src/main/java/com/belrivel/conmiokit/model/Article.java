/*
 * Holds one article's text fields, timestamps and flags, plus its images, video, favorite state
 * and related article IDs, and maps the stored part to the article table. export copies the twelve
 * columns in COLUMN_NAMES into ContentValues, and init reads the same columns back from a cursor's
 * current row. Booleans are stored as 1 or 0 and times as millisecond longs. Images, video,
 * favorite state and related IDs are handled by neither method. addImage tracks the most recently
 * added section-front image, and the two image getters choose an image by which named variants it
 * carries.
 */
package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrivel.conmiokit.ExternalResources;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a local Press Engine Core article
 *
 */

public class Article implements Syncable {
    /**
     * Table name for articles
     */
    public static final String TABLE_NAME = "article";

    public static final String FIELD_ARTICLE_ID = "article_id";
    public static final String FIELD_HEADLINE = "headline";
    public static final String FIELD_AUTHOR = "author";
    public static final String FIELD_KICKER = "kicker";
    public static final String FIELD_ABSTRACT = "abstract";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_PUBLISHED = "published";
    public static final String FIELD_LAST_MODIFIED = "last_modified";
    public static final String FIELD_URL = "url";
    public static final String FIELD_LINK = "link";
    public static final String FIELD_REQUIRES_SUBSCRIPTION = "requires_subscription";
    public static final String FIELD_IS_PREMIUM = "is_premium";

    /**
     * Entries line up index by index with COLUMN_TYPES, so adding a column means adding to both
     * arrays in the same position.
     */
    public static final String[] COLUMN_NAMES = {FIELD_ARTICLE_ID, FIELD_HEADLINE,
            FIELD_AUTHOR, FIELD_KICKER, FIELD_ABSTRACT, FIELD_BODY, FIELD_PUBLISHED,
            FIELD_LAST_MODIFIED, FIELD_URL, FIELD_LINK, FIELD_REQUIRES_SUBSCRIPTION,
            FIELD_IS_PREMIUM};

    /**
     * The two bigint columns hold the millisecond times and the two trailing integer columns hold
     * the boolean flags as 0 or 1.
     */
    public static final String[] COLUMN_TYPES = {"text PRIMARY KEY", "text", "text",
            "text", "text","text", "bigint", "bigint", "text", "text", "integer", "integer"};

    public static final String CONSTRAINTS = "";

    private String mID;
    private String mHeadline;
    private String mAuthor;
    private String mKicker;
    private String mAbstract;
    private String mBody;
    /**
     * Milliseconds since the epoch, the same unit as Date.getTime; zero until set.
     */
    private long mPublished;
    private long mLastModified;
    private String mUrl;
    private String mLink;
    private boolean mRequiresSubscription;
    private boolean mIsPremium;

    /**
     * getImages returns this list itself, so callers that add to it directly skip the
     * section-front tracking done in addImage.
     */
    private List<Image> imageObjects;
    /**
     * The last image passed to addImage with its section-front flag set, or null if there has been
     * none.
     */
    private Image sectionFrontImage = null;
    private Video mVideo;
    private boolean isFavorite = false;
    /**
     * Keeps insertion order and accepts duplicates.
     */
    private List<String> mRelatedArticles;

    //the isPremium flag only says if the article was tagged as premium
    public boolean isPremium() {
        return mIsPremium;
    }

    public void setIsPremium(boolean isPremium) {
        mIsPremium = isPremium;
    }

    // function for determining if the article is member of favorites
    public boolean isFavorite() {
        return isFavorite;
    }

    // function for setting the article in favorites.
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Article() {
        imageObjects = new ArrayList<Image>();
        mRelatedArticles = new ArrayList<String>();
    }

    /**
     * A new Date is built on each call, so changing the returned object does not change this
     * article.
     */
    public Date getPublishDate() {
        Date publishedDate = new Date();
        publishedDate.setTime(mPublished);
        return publishedDate;
    }

    public void setPublishDate(Date publishDate) {
        // A null argument throws NullPointerException.
        mPublished = publishDate.getTime();
    }

    public Date getLastModifiedDate() {
        Date lastModifiedDate = new Date();
        lastModifiedDate.setTime(mLastModified);
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        mLastModified = lastModifiedDate.getTime();
    }

    public long getPublished() {
        return mPublished;
    }

    public void setPublished(long published) {
        this.mPublished = published;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public String getArticleID() {
        return mID;
    }

    public void setArticleID(String mID) {
        this.mID = mID;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public String getKicker() {
        return mKicker;
    }

    public void setKicker(String kicker) {
        this.mKicker = kicker;
    }

    public String getAbstract() {
        return mAbstract;
    }

    public void setAbstract(String articleAbstract) {
        this.mAbstract = articleAbstract;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public boolean subscriptionIsRequired() {
        return mRequiresSubscription;
    }

    public void setRequiresSubscription(boolean requiresSubscription) {
        this.mRequiresSubscription = requiresSubscription;
    }

    public void addImage(Image image) {
        imageObjects.add(image);
        // A newly added section-front image takes over and the earlier one is unflagged. For
        // example, adding A and then B, both flagged, leaves A unflagged and B tracked.
        if (image.IsSectionFront()){
            if (sectionFrontImage != null){
                sectionFrontImage.setIsSectionFront(false);
            }
            sectionFrontImage = image;
        }
    }

    public List<Image> getImages() {
        return imageObjects;
    }

    public void setImages(List<Image> imageObjects) {
        // The held list is cleared in place and each image is re-added through addImage, so the
        // section-front rule runs again in the new list's order.
        this.imageObjects.clear();
        for (Image image : imageObjects) {
            this.addImage(image);
        }
    }

    /**
     * Returns the section-front image if it has a thumbnail variant, otherwise the first image in
     * list order that has one, otherwise null; ctx is not read.
     */
    public Image getSectionFrontImage(Context ctx) {
        String thumbVariant = ExternalResources.getThumbnailImageVariantName();
        Image result = null;
        if((sectionFrontImage != null) && (sectionFrontImage.getVariant(thumbVariant) != null)){
            result = sectionFrontImage;
        }else {
            for (Image im : imageObjects) {
                if (im.getVariant(thumbVariant) != null) {
                    result = im;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Works like getSectionFrontImage, but an image qualifies if it has either the article variant
     * or the full-size variant. For example, with no section-front image and images [X with only a
     * thumbnail, Y with only full size], Y is returned.
     */
    public Image getArticleImage(Context ctx) {
        String articleImageVariant = ExternalResources.getArticleImageVariantName();
        String fullSizeImageVariant = ExternalResources.getFullSizeImageVariantName();

        Image result = null;
        if ((sectionFrontImage != null)
                && (sectionFrontImage.getVariant(articleImageVariant) != null || sectionFrontImage.getVariant(fullSizeImageVariant) != null)) {
            result = sectionFrontImage;
        }
        if (result == null){
            for (Image im : imageObjects) {
                if ((im.getVariant(articleImageVariant) != null)|| im.getVariant(fullSizeImageVariant) != null) {
                    result = im;
                    break;
                }
            }
        }

        return result;
    }

    public void setVideo(Video mVideo) {
        this.mVideo = mVideo;
    }

    public Video getVideo() {
        return mVideo;
    }

    /**
     * Add the ID of a related article
     * @param related the ID of the related article
     */
    public void addRelatedArticle(String related) {
        // Null and duplicate IDs are added unchanged.
        mRelatedArticles.add(related);
    }

    /**
     * Get the IDs of all related articles
     * @return list of IDs of related articles, empty if this article does not have any
     */
    public List<String> getRelatedArticles() {
        return mRelatedArticles;
    }


    @Override
    public ContentValues export() {
        // Keys are column names, so the order of the put calls does not matter.
        ContentValues contentValues = new ContentValues();

        contentValues.put(FIELD_ABSTRACT, this.getAbstract());
        contentValues.put(FIELD_ARTICLE_ID, this.getArticleID());
        contentValues.put(FIELD_AUTHOR, this.getAuthor());
        contentValues.put(FIELD_BODY, this.getBody());
        contentValues.put(FIELD_HEADLINE, this.getHeadline());
        contentValues.put(FIELD_KICKER, this.getKicker());
        contentValues.put(FIELD_LINK, this.getLink());
        contentValues.put(FIELD_URL, this.getUrl());
        contentValues.put(FIELD_PUBLISHED, this.getPublished());
        contentValues.put(FIELD_LAST_MODIFIED, this.getLastModified());
        // Booleans become 1 or 0 to fit the integer columns.
        contentValues.put(FIELD_REQUIRES_SUBSCRIPTION, this.subscriptionIsRequired() ? 1 : 0);
        contentValues.put(FIELD_IS_PREMIUM, this.isPremium() ? 1 : 0);
        return contentValues;
    }

    @Override
    public boolean init(Cursor cursor) {
        // The caller must first move the cursor onto a row; past the last row nothing is changed
        // and false is returned.
        if(cursor.isAfterLast())
            return false;
        // getColumnIndex returns -1 for a column the cursor lacks, so the query must select every
        // column read here.
        this.setAbstract(cursor.getString(cursor.getColumnIndex(FIELD_ABSTRACT)));
        this.setArticleID(cursor.getString(cursor.getColumnIndex(FIELD_ARTICLE_ID)));
        this.setAuthor(cursor.getString(cursor.getColumnIndex(FIELD_AUTHOR)));
        this.setBody(cursor.getString(cursor.getColumnIndex(FIELD_BODY)));
        this.setHeadline(cursor.getString(cursor.getColumnIndex(FIELD_HEADLINE)));
        this.setKicker(cursor.getString(cursor.getColumnIndex(FIELD_KICKER)));
        this.setLastModified(cursor.getLong(cursor.getColumnIndex(FIELD_LAST_MODIFIED)));
        this.setLink(cursor.getString(cursor.getColumnIndex(FIELD_LINK)));
        this.setPublished(cursor.getLong(cursor.getColumnIndex(FIELD_PUBLISHED)));
        this.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
        // Any non-zero stored value reads back as true.
        this.setRequiresSubscription(cursor.getInt(cursor.getColumnIndex(FIELD_REQUIRES_SUBSCRIPTION)) != 0);
        this.setIsPremium(cursor.getInt(cursor.getColumnIndex(FIELD_IS_PREMIUM)) != 0);
        return true;
    }
}
