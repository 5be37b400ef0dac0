/*
 * Carries the url of one video encoding, mapped from JSON by Gson and passed between Android
 * components as a Parcelable whose parcel holds only that string.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One encoding of a video (an entry of JSON "streams"); an .m3u8 url is HLS.
 */
public class Streams implements Parcelable {

    @SerializedName("url")
    @Expose
    private String url;

    public Streams() {
    }

    /**
     * Reads back the single string writeToParcel writes; any added field must be written and read
     * in the same order in both places.
     */
    protected Streams(Parcel in) {
        url = in.readString();
    }

    /**
     * Android calls this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<Streams> CREATOR = new Creator<Streams>() {
        @Override
        public Streams createFromParcel(Parcel in) {
            return new Streams(in);
        }

        @Override
        public Streams[] newArray(int size) {
            return new Streams[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
