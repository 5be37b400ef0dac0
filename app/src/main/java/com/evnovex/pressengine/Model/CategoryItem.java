/*
 * Category entry that Gson fills from JSON through its @Expose/@SerializedName fields, with nested
 * entries in children, and that travels between components as a Parcelable. Equality and hashCode
 * depend only on title, while compareTo orders by the "sort" value. The fields without @Expose
 * hold app-side state that Gson skips when unexposed fields are excluded, yet all of them are
 * carried in the parcel.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.evnovex.pressengine.Model.FeedItems.ICategoryItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * Simple object to hold information about a category
 */
@Parcel
public class CategoryItem implements Comparable<CategoryItem>, ICategoryItem, Parcelable {

    @Expose
    @SerializedName("title")
    String title;
    @Expose
    @SerializedName("key")
    String key;
    @Expose
    @SerializedName("url")
    String url;
    @Expose
    @SerializedName("highlight")
    int highlight;
    /**
     * The no-argument constructor exists, so Gson keeps this -1 when the JSON has no
     * "highlightOrder".
     */
    @Expose
    @SerializedName("highlightOrder")
    int highlightOrder = -1;
    @Expose
    @SerializedName("textOnly")
    String textOnly;
    @Expose
    @SerializedName("image_url")
    String imageUrl;
    @Expose
    @SerializedName("sort")
    int orderNum;
    int viewCounts = 0;
    @Expose
    @SerializedName("children")
    List<CategoryItem> children = new ArrayList<>();
    boolean isSport = false;
    boolean isExpanded = false;
    boolean isClonedFromParentSection = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHighlight() {
        return highlight;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Ascending by "sort": 3 against 5 gives -2. Values more than Integer.MAX_VALUE apart make the
     * difference wrap and flip sign.
     */
    public int compareTo(@NonNull CategoryItem arg0) {
        return this.orderNum - arg0.orderNum;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }

    @Override
    public boolean isMostRead() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {

        if ( obj == this) {
            return true;
        }

        if (!(obj instanceof CategoryItem)) {
            return false;
        }

        CategoryItem item = (CategoryItem) obj;

        // Items with equal titles are equal whatever their key or url; a null title on this item
        // throws NullPointerException.
        return this.title.equals(item.title);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the title, matching equals: "ab" gives 19*31+97 = 686, then 686*31+98 =
        // 21364.
        int hash = 19;

        for (int i = 0; i < this.title.length(); i++) {
            char c = this.title.charAt(i); hash = hash * 31 + c;
        }

        return hash;
    }

    public List<CategoryItem> getChildren() {
        return this.children;
    }

    public void setChildren(List<CategoryItem> children) {
        this.children = children;
    }

    /**
     * Returns the same flag as isExpanded.
     */
    public boolean isInitiallyExpanded() {
        return this.isExpanded;
    }

    public boolean isExpanded() {
        return this.isExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl; }

    public int getOrderNum() {
        return this.orderNum;
    }

    public String getTextOnly() {return this.textOnly; }

    public int getViewCounts() {
        return viewCounts;
    }
    public void setViewCounts(int viewCounts) {
        this.viewCounts = viewCounts;
    }

    public boolean isClonedFromParentSection() {
        return this.isClonedFromParentSection;
    }
    public void setClonedFromParentSection(boolean isClonedFromParentSection) {
        this.isClonedFromParentSection = isClonedFromParentSection;
    }

    public CategoryItem() {
    }

    public int getHighlightOrder() {
        return highlightOrder;
    }

    /**
     * The write order must match the Parcel constructor exactly. Children are written through
     * their own writeToParcel, and booleans are stored as bytes.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.key);
        dest.writeString(this.url);
        dest.writeInt(this.highlight);
        dest.writeInt(this.highlightOrder);
        dest.writeString(this.textOnly);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.orderNum);
        dest.writeInt(this.viewCounts);
        dest.writeTypedList(this.children);
        dest.writeByte(this.isSport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isClonedFromParentSection ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CategoryItem(android.os.Parcel in) {
        this.title = in.readString();
        this.key = in.readString();
        this.url = in.readString();
        this.highlight = in.readInt();
        this.highlightOrder = in.readInt();
        this.textOnly = in.readString();
        this.imageUrl = in.readString();
        this.orderNum = in.readInt();
        this.viewCounts = in.readInt();
        // Rebuilds nested children with this class's CREATOR; a null list is written as -1 and
        // comes back as null.
        this.children = in.createTypedArrayList(CategoryItem.CREATOR);
        this.isSport = in.readByte() != 0;
        this.isExpanded = in.readByte() != 0;
        this.isClonedFromParentSection = in.readByte() != 0;
    }

    /**
     * Used by the Parcel read above and by Android to restore items from a Parcel.
     */
    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(android.os.Parcel source) {
            return new CategoryItem(source);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };
}
