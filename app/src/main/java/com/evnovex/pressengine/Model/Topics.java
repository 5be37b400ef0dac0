/*
 * A category and its child topics, filled from JSON by Gson and passed between Android components
 * as a Parcelable; the Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Topics implements Parcelable{
    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("topics")
    private List<TopicChild> childList = new ArrayList<>();

    public Topics(){

    }

    /**
     * Reads category then the child list, matching the order in writeToParcel; changing one
     * without the other corrupts the data.
     */
    protected Topics(Parcel in) {
        category = in.readString();
        childList = new ArrayList<>();
        // The TopicChild class loader lets readList rebuild the child items by their class.
        in.readList(childList, TopicChild.class.getClassLoader());
    }

    public static final Parcelable.Creator<Topics> CREATOR = new Parcelable.Creator<Topics>() {
        @Override
        public Topics createFromParcel(Parcel in) {
            return new Topics(in);
        }

        @Override
        public Topics[] newArray(int size) {
            return new Topics[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<TopicChild> getChildList() {
        return childList;
    }

    public void setChildList(List<TopicChild> childList) {
        this.childList = childList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        // writeList writes each child in a form Parcel supports, which readList in the Parcel
        // constructor reverses.
        dest.writeList(childList);
    }

}
