/*
 * Holds the list of credit entries from the JSON key by, and moves it through Android parcels as a
 * typed list read back with CreditBy.CREATOR.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageCredits implements Parcelable {
    @SerializedName("by")
    @Expose
    private ArrayList<CreditBy> creditBy = new ArrayList<>();

    /**
     * Field initialisers run before this body, so readTypedList fills the already created empty
     * list instead of a null one.
     */
    protected ImageCredits(Parcel in) {
        in.readTypedList(creditBy, CreditBy.CREATOR);
    }

    public static final Creator<ImageCredits> CREATOR = new Creator<ImageCredits>() {
        @Override
        public ImageCredits createFromParcel(Parcel in) {
            return new ImageCredits(in);
        }

        @Override
        public ImageCredits[] newArray(int size) {
            return new ImageCredits[size];
        }
    };

    public ArrayList<CreditBy> getCreditBy() {
        return creditBy;
    }

    public void setCreditBy(ArrayList<CreditBy> creditBy) {
        this.creditBy = creditBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each entry with its own writeToParcel, which the constructor reverses through
        // CreditBy.CREATOR.
        dest.writeTypedList(creditBy);
    }
}
