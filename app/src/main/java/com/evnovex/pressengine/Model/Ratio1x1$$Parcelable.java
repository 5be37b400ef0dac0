/*
 * Wraps a Ratio1x1 so it can travel through an Android Parcel, using the org.parceler
 * ParcelWrapper contract. Writing puts a null marker and then the four crop edges as ints; the
 * Parcel constructor reads them back in the same order; getParcel hands the wrapped object back.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Ratio1x1$$Parcelable implements Parcelable, ParcelWrapper<com.evnovex.pressengine.Model.Ratio1x1> {

    private Ratio1x1 ratio1x1$$0;

    public Ratio1x1$$Parcelable(Ratio1x1 ratio1x1) {
        ratio1x1$$0 = ratio1x1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A leading -1 marks a null crop and 1 marks a present one, so the reader knows whether
        // four ints follow.
        if (ratio1x1$$0 == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeRatio1x1(ratio1x1$$0, parcel, flags);
        }
    }

    /**
     * Field order top, left, bottom, right must match readRatio1x1 exactly, because a Parcel holds
     * values by position and not by name.
     */
    private void writeRatio1x1(Ratio1x1 ratio1x1, Parcel parcel, int flags) {
        parcel.writeInt(ratio1x1.top);
        parcel.writeInt(ratio1x1.left);
        parcel.writeInt(ratio1x1.bottom);
        parcel.writeInt(ratio1x1.right);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Ratio1x1 getParcel() {
        return ratio1x1$$0;
    }

    /**
     * Android locates this static CREATOR field by name when it rebuilds the wrapper from a
     * Parcel.
     */
    public static final Creator$$11 CREATOR = new Creator$$11();

    public static final class Creator$$11 implements Parcelable.Creator<Ratio1x1$$Parcelable> {
        @Override
        public Ratio1x1$$Parcelable createFromParcel(Parcel parcel) {
            return new Ratio1x1$$Parcelable(parcel);
        }

        @Override
        public Ratio1x1$$Parcelable[] newArray(int size) {
            return new Ratio1x1$$Parcelable[size];
        }
    }

    /**
     * Builds a fresh Ratio1x1 and fills its edges in the same order writeRatio1x1 wrote them.
     */
    private com.evnovex.pressengine.Model.Ratio1x1 readRatio1x1(Parcel parcel) {
        Ratio1x1 ratio1x1 = new Ratio1x1();
        ratio1x1.top = parcel.readInt();
        ratio1x1.left = parcel.readInt();
        ratio1x1.bottom = parcel.readInt();
        ratio1x1.right = parcel.readInt();
        return ratio1x1;
    }

    /**
     * Consumes the marker int first; only a value other than -1 leads on to the four edge ints.
     */
    public Ratio1x1$$Parcelable(Parcel parcel) {
        ratio1x1$$0 = parcel.readInt() == -1 ? null : readRatio1x1(parcel);
    }

}
