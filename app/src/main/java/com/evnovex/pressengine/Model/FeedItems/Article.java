/*
 * Represents one article feed item, whose fields are filled by Gson through @SerializedName, by
 * the setters or by the Parcel wrapper. initialize derives display state: it parses pubdate into
 * referenceTime and formattedPublishDate, clears selection and picks ARTICLE or ARTICLE_NP from
 * imageUrl, so it must run after those fields are set. Several getters return a default in place
 * of null or empty values. equals and hashCode depend on id alone, while toString reports
 * mFeedItemId.
 */
package com.evnovex.pressengine.Model.FeedItems;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evnovex.pressengine.Model.ContentElements.StoryContentElement;
import com.evnovex.pressengine.Model.CropInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.parceler.Parcel;

@Parcel
public class Article extends FeedItem implements Serializable {

    boolean isSelected;
    boolean isBookmarked;
    boolean topStory;
    long referenceTime;
    FeedItemType whatAmI;
    String formattedPublishDate;

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("updated_at")
    String articleUpdateTime;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("byline")
    String byline;

    @Expose
    @SerializedName("section")
    String section;

    /**
     * cropInfo and subtype are private, unlike the other fields, which is why the Parcel wrapper
     * reaches them by name.
     */
    @Expose
    @SerializedName("cropInfo")
    private CropInfo cropInfo;

    @Expose
    @SerializedName("synopsis")
    String synopsis;

    String source;

    String contentType;

    @Expose
    @SerializedName("sub_headlines")
    String subHeadlines;

    @Expose
    @SerializedName("sub_section")
    String subSection;

    @Expose
    @SerializedName("image_url")
    String imageUrl;

    String description;
    /**
     * comments is a Boolean, so null stays distinct from false, and the Parcel wrapper keeps all
     * three states.
     */
    Boolean comments;
    ArrayList<StoryContentElement> contentElementList;
    String publishedDate;

    @Expose
    @SerializedName("published_time")
    String publishedTime;

    /**
     * item_id is a primitive int, so an absent JSON value leaves it at 0. getItemId falls back to
     * it when id is empty.
     */
    @Expose
    @SerializedName("item_id")
    int item_id;

    @Expose
    @SerializedName("clickability_id")
    String clickabilityId;

    @Expose
    @SerializedName("published_at")
    String pubdate;

    @Expose
    @SerializedName("image_credit")
    String imageCredit;

    @Expose
    @SerializedName("image_caption")
    String imageCaption;

    /**
     * imageWidth, imageHeight and articleWordCount are boxed, so an absent value stays null rather
     * than becoming 0.
     */
    @Expose
    @SerializedName("image_width")
    Integer imageWidth;

    @Expose
    @SerializedName("image_height")
    Integer imageHeight;

    @Expose
    @SerializedName("article_length_label")
    String articleLengthLabel;

    @Expose
    @SerializedName("primary_section")
    String primarySection;

    @Expose
    @SerializedName("sub_sub_section")
    String subSubSection;

    @Expose
    @SerializedName("article_word_count")
    Integer articleWordCount;

    @Expose
    @SerializedName("author")
    String author;

    @Expose
    @SerializedName("item_url")
    String itemUrl;

    @Expose
    @SerializedName("subtype")
    private String subtype;

    /**
     * Returns the type chosen by initialize, or null before that unless setWhatAmI ran or the
     * value came from a Parcel.
     */
    @Override
    public FeedItemType whatAmI() {
        return whatAmI;
    }

    /**
     * A null imageUrl gives ARTICLE_NP. Any non-null URL, even an empty string, gives ARTICLE.
     */
    @Override
    public void initialize() {
        formatPublishDate();
        isSelected = false;

        if (imageUrl == null) {
            whatAmI = FeedItemType.ARTICLE_NP;
        } else {
            whatAmI = FeedItemType.ARTICLE;
        }
    }

    public void setSelected(boolean pSelected) {
        isSelected = pSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getFormattedPublishDate() {
        return formattedPublishDate;
    }

    public long getReferenceTime() {
        return referenceTime;
    }

    /**
     * Getter of the pubDate variable, needed from outside classes
     */
    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pPubdate) {
        pubdate = pPubdate;
    }

    public String getImageCredit() {
        return imageCredit;
    }

    public void setImageCredit(String pImageCredit) {
        imageCredit = pImageCredit;
    }

    /**
     * Trims surrounding whitespace, so " Headline " becomes "Headline". trim is called on title
     * directly, so title has to be set first.
     */
    public String getTitle() {
        return title.trim();
    }

    public String getSection() {
        // A null or empty section falls back to "News".
        return TextUtils.isEmpty(section)
                ? "News"
                : section;
    }

    public String getSynopsis() {
        // Null becomes "", while an empty string is returned as is. getByline follows the same
        // rule.
        return (synopsis != null)
                ? synopsis
                : "";
    }

    public void setTitle(String pTitle) {
        title = pTitle;
    }

    public String getByline() {
        return (byline != null)
                ? byline
                : "";
    }

    public void setByline(String pByline) {
        byline = pByline;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String pSource) {
        source = pSource;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String pImageUrl) {
        imageUrl = pImageUrl;
    }

    public String getItemId() {
        // Prefers the string id, and uses the numeric item_id when id is null or empty: id "" with
        // item_id 42 gives "42". setItemId writes id, so it overrides that fallback.
        return TextUtils.isEmpty(id)
                ? String.valueOf(item_id)
                : id;
    }

    public void setItemId(String pItemId) {
        id = pItemId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String pContentType) {
        contentType = pContentType;
    }

    public void setIsBookMarked(Boolean pIsBookMarked) {
        // The Boolean is unboxed, so passing null throws NullPointerException. setBookmarked takes
        // a primitive instead.
        isBookmarked = pIsBookMarked;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public boolean isTopStory() {
        return topStory;
    }

    public void setTopStory(boolean pTopStory) {
        topStory = pTopStory;
    }

    public void setSynopsis(String pSynopsis) {
        synopsis = pSynopsis;
    }

    public void setReferenceTime(long pReferenceTime) {
        referenceTime = pReferenceTime;
    }

    public void setFormattedPublishDate(String pFormattedPublishDate) {
        formattedPublishDate = pFormattedPublishDate;
    }

    public FeedItemType getWhatAmI() {
        return whatAmI;
    }

    public void setWhatAmI(FeedItemType pWhatAmI) {
        whatAmI = pWhatAmI;
    }

    public void setBookmarked(boolean pIsBookmarked) {
        isBookmarked = pIsBookmarked;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public void setImageCaption(String pImageCaption) {
        imageCaption = pImageCaption;
    }

    public void setSection(String pSection) {
        section = pSection;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String pDescription) {
        description = pDescription;
    }

    public Boolean getComments() {
        return comments;
    }

    public void setComments(Boolean pComments) {
        comments = pComments;
    }

    public Integer getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(Integer pImageWidth) {
        imageWidth = pImageWidth;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(Integer pImageHeight) {
        imageHeight = pImageHeight;
    }

    public String getArticleLengthLabel() {
        return articleLengthLabel;
    }

    public void setArticleLengthLabel(String pArticleLengthLabel) {
        articleLengthLabel = pArticleLengthLabel;
    }

    public String getPrimarySection() {
        return primarySection;
    }

    public void setPrimarySection(String pPrimarySection) {
        primarySection = pPrimarySection;
    }

    public String getSubSection() {
        return subSection;
    }

    public void setSubSection(String pSubSection) {
        subSection = pSubSection;
    }

    public String getSubSubSection() {
        return subSubSection;
    }

    public void setSubSubSection(String pSubSubSection) {
        subSubSection = pSubSubSection;
    }

    public Integer getArticleWordCount() {
        return articleWordCount;
    }

    public void setArticleWordCount(Integer pArticleWordCount) {
        articleWordCount = pArticleWordCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getArticleUpdateTime() {
        return articleUpdateTime;
    }

    public void setArticleUpdateTime(String articleUpdateTime) {
        this.articleUpdateTime = articleUpdateTime;
    }

    public String getSubtype() {
        // Null becomes "", so callers can compare the result without a null check.
        return (subtype == null) ? "" : subtype;
    }

    public void setSubtype(String pSubtype) {
        subtype = pSubtype;
    }

    public List<StoryContentElement> getContentElementList() {

        // On first call with a null list, an empty list is created and stored. The list returned
        // is the field itself, so additions made through it persist on the article.
        if (contentElementList == null) {
            contentElementList = new ArrayList<>();
        }

        return contentElementList;
    }

    public void setContentElementList(ArrayList<StoryContentElement> contentElements) {
        contentElementList = contentElements;
    }

    public CropInfo getCropInfo() {
        return cropInfo;
    }

    public void setCropInfo(CropInfo pCropInfo) {
        cropInfo = pCropInfo;
    }

    /**
     * Parse publishdate to format needed.
     */
    @SuppressLint("SimpleDateFormat")
    private void formatPublishDate() {

        // parse the publish date into a Date object
        SimpleDateFormat inFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

        // The output is the full month name, day, year, 12-hour time with an AM/PM marker and the
        // zone abbreviation, all in the device's default time zone. The input pattern expects a
        // short day name, day, short month, year, 24-hour time and a numeric offset, in US
        // English.
        SimpleDateFormat outFormatter = new SimpleDateFormat("MMMM d, yyyy - h:mm a zzz",
                Locale.US);
        outFormatter.setTimeZone(TimeZone.getDefault());

        // Any failure, such as a pubdate that is null or does not fit the input pattern, is caught
        // and logged. In that case referenceTime and formattedPublishDate keep their previous
        // values.
        try {
            final Date rDate = inFormat.parse(pubdate);

            // Date.getTime gives epoch milliseconds, which are independent of the formatter's time
            // zone.
            referenceTime = rDate.getTime();

            formattedPublishDate = outFormatter.format(rDate);
        } catch (final Exception lException) {
            Log.e("Philly", "Exception: " + lException.getLocalizedMessage());
        }
    }

    /**
     * Equality compares only id. Two articles with null id are equal even if their item_id values
     * differ. hashCode is derived from id as well.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Article) {
            return TextUtils.equals(((Article) o).id, this.id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return (id == null) ? 0 : id.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        // Reports mFeedItemId, which is not the id that equals compares.
        return "Article - id:" + this.mFeedItemId;
    }
}
