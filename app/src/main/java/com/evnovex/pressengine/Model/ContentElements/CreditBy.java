/*
 * Carries one credited name, mapped from JSON by Gson and passed between Android components as a
 * Parcelable whose parcel holds only that string.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person credited for a picture or video (an entry of JSON "credits.by").
 */
public class CreditBy implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    public CreditBy() {
    }

    /**
     * Reads back the single string writeToParcel writes; any added field must be written and read
     * in the same order in both places.
     */
    protected CreditBy(Parcel in) {
        name = in.readString();
    }

    /**
     * Android calls this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<CreditBy> CREATOR = new Creator<CreditBy>() {
        @Override
        public CreditBy createFromParcel(Parcel in) {
            return new CreditBy(in);
        }

        @Override
        public CreditBy[] newArray(int size) {
            return new CreditBy[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
