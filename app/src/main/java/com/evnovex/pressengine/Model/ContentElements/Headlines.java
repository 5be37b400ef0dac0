/*
 * Holds a headline's basic text, filled by Gson and passed through Android parcels as one string.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Headlines implements Parcelable {

    @SerializedName("basic")
    @Expose
    private String basic;

    /**
     * Starts basic as empty, so a headline built in code, such as the fallback in
     * VideoElement.getHeadlines, yields "" rather than null until it is set.
     */
    public Headlines() {
        this.basic = "";
    }

    /**
     * Reads the one string that writeToParcel writes; a null written there comes back as null.
     */
    protected Headlines(Parcel in) {
        basic = in.readString();
    }

    public static final Creator<Headlines> CREATOR = new Creator<Headlines>() {
        @Override
        public Headlines createFromParcel(Parcel in) {
            return new Headlines(in);
        }

        @Override
        public Headlines[] newArray(int size) {
            return new Headlines[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(basic);
    }
}
