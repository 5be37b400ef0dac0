/*
 * Content element for a video: description, credits, promo image, stream list and headlines,
 * mapped by Gson and passed through Android parcels. writeToParcel and the private Parcel
 * constructor handle those five fields in the same order; the fields inherited from
 * StoryContentElement are not written or read there. getVideoURL picks a playable URL from the
 * streams, and the getters for promo image and headlines supply empty objects when nothing was
 * parsed.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoElement extends StoryContentElement implements Parcelable {

    @SerializedName("description")
    @Expose
    private Description description;

    @SerializedName("credits")
    @Expose
    private ImageCredits imageCredits;
    @SerializedName("promo_image")
    @Expose
    private PromoImage promoImage;
    /**
     * Starts empty so getVideoURL can loop without a null check when the JSON has no streams key.
     */
    @SerializedName("streams")
    @Expose
    private ArrayList<Streams> streams = new ArrayList<>();

    @SerializedName("headlines")
    @Expose
    private Headlines headlines;

    /**
     * Gson builds the element with this, so the field initialisers run.
     */
    public VideoElement() {
    }

    /**
     * Reads the five fields in the order writeToParcel writes them; a field added to only one side
     * shifts all later reads.
     */
    private VideoElement(Parcel in) {
        description = in.readParcelable(Description.class.getClassLoader());
        imageCredits = in.readParcelable(ImageCredits.class.getClassLoader());
        promoImage = in.readParcelable(PromoImage.class.getClassLoader());
        // Builds a new list through Streams.CREATOR, replacing the empty list set by the
        // initialiser.
        streams = in.createTypedArrayList(Streams.CREATOR);
        headlines = in.readParcelable(Headlines.class.getClassLoader());
    }

    public static final Creator<VideoElement> CREATOR = new Creator<VideoElement>() {
        @Override
        public VideoElement createFromParcel(Parcel in) {
            return new VideoElement(in);
        }

        @Override
        public VideoElement[] newArray(int size) {
            return new VideoElement[size];
        }
    };

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ImageCredits getImageCredits() {
        return imageCredits;
    }

    /**
     * Returns a fresh PromoImage on each call when none was parsed, without storing it, so changes
     * made to that object are lost.
     */
    public PromoImage getPromoImage() {
        if (promoImage != null) {
            return promoImage;
        } else return new PromoImage();
    }

    /**
     * Returns the URL of the first stream whose URL is non-empty; with stream URLs "", "a" and "b"
     * it returns "a", and with none it returns "".
     */
    public String getVideoURL() {
        for (Streams streams : this.streams) {
            if (!TextUtils.isEmpty(streams.getUrl())) {
                return streams.getUrl();
            }
        }
        return "";
    }

    /**
     * Creates and keeps an empty Headlines when none was parsed, so later calls return that same
     * object.
     */
    public Headlines getHeadlines() {
        if (headlines == null) {
            headlines = new Headlines();
        }
        return headlines;
    }

    public void setHeadlines(Headlines headlines) {
        this.headlines = headlines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back.
        dest.writeParcelable(description, flags);
        dest.writeParcelable(imageCredits, flags);
        dest.writeParcelable(promoImage, flags);
        dest.writeTypedList(streams);
        dest.writeParcelable(headlines, flags);
    }
}
