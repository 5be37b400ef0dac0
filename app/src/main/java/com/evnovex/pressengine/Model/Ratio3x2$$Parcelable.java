/*
 * Wraps a Ratio3x2 for passing through an Android Parcel via the org.parceler ParcelWrapper
 * contract. writeToParcel emits a null marker followed by the four crop edges; the Parcel
 * constructor reads them back in that order, and getParcel returns the wrapped object.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Ratio3x2$$Parcelable implements Parcelable, ParcelWrapper<com.evnovex.pressengine.Model.Ratio3x2> {

    private Ratio3x2 ratio3x2$$0;

    public Ratio3x2$$Parcelable(Ratio3x2 ratio3x2) {
        ratio3x2$$0 = ratio3x2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The marker is -1 for a null crop and 1 otherwise, telling the reader whether edge values
        // follow.
        if (ratio3x2$$0 == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeRatio3x2(ratio3x2$$0, parcel, flags);
        }
    }

    /**
     * Order top, left, bottom, right is fixed; readRatio3x2 depends on it because Parcel values
     * are read back by position.
     */
    private void writeRatio3x2(Ratio3x2 ratio3x2, Parcel parcel, int flags) {
        parcel.writeInt(ratio3x2.top);
        parcel.writeInt(ratio3x2.left);
        parcel.writeInt(ratio3x2.bottom);
        parcel.writeInt(ratio3x2.right);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Ratio3x2 getParcel() {
        return ratio3x2$$0;
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds the wrapper.
     */
    public static final Creator$$12 CREATOR = new Creator$$12();

    public static final class Creator$$12 implements Parcelable.Creator<Ratio3x2$$Parcelable> {
        @Override
        public Ratio3x2$$Parcelable createFromParcel(Parcel parcel) {
            return new Ratio3x2$$Parcelable(parcel);
        }

        @Override
        public Ratio3x2$$Parcelable[] newArray(int size) {
            return new Ratio3x2$$Parcelable[size];
        }
    }

    /**
     * Creates a new Ratio3x2 and sets its edges in the written order.
     */
    private Ratio3x2 readRatio3x2(Parcel parcel) {
        Ratio3x2 ratio3x2 = new Ratio3x2();
        ratio3x2.top = parcel.readInt();
        ratio3x2.left = parcel.readInt();
        ratio3x2.bottom = parcel.readInt();
        ratio3x2.right = parcel.readInt();
        return ratio3x2;
    }

    /**
     * Reads the marker first; -1 gives a null crop and skips the edge reads.
     */
    public Ratio3x2$$Parcelable(Parcel parcel) {
        ratio3x2$$0 = parcel.readInt() == -1 ? null : readRatio3x2(parcel);
    }

}
