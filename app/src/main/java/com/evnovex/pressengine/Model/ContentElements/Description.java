/*
 * Holds a Gson-mapped basic description string and moves it through Android parcels as that one
 * string.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Description implements Parcelable {
    @SerializedName("basic")
    @Expose
    String basic;

    /**
     * Turns a missing value into an empty string so callers need no null check; the parcel still
     * carries the raw field, null included.
     */
    public String getBasic() {
        if (basic == null) {
            return "";
        } else {
            return basic;
        }
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    /**
     * Reads the single string that writeToParcel writes; it is the only constructor declared here.
     */
    protected Description(Parcel in) {
        basic = in.readString();
    }

    public static final Creator<Description> CREATOR = new Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel in) {
            return new Description(in);
        }

        @Override
        public Description[] newArray(int size) {
            return new Description[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(basic);
    }
}
