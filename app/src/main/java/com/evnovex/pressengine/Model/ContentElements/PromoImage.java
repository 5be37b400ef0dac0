/*
 * Carries the url of a video's still image, mapped from JSON by Gson and passed between Android
 * components as a Parcelable whose parcel holds only that string.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The still shown before a video plays (JSON "promo_image").
 */
public class PromoImage implements Parcelable {

    @SerializedName("url")
    @Expose
    private String url;

    public PromoImage() {
    }

    protected PromoImage(Parcel in) {
        // Reads back the single string writeToParcel writes; any added field must be written and
        // read in the same order in both places.
        url = in.readString();
    }

    /**
     * Android calls this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<PromoImage> CREATOR = new Creator<PromoImage>() {
        @Override
        public PromoImage createFromParcel(Parcel in) {
            return new PromoImage(in);
        }

        @Override
        public PromoImage[] newArray(int size) {
            return new PromoImage[size];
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
