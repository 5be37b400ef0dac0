/*
 * Wraps a FlexRatio so it can pass through an Android Parcel. A null ratio is written as the
 * marker -1. Otherwise the marker 1 is followed by four ints in the order top, left, bottom,
 * right, and the parcel constructor reads them back in that same order, so both sides must change
 * together. CREATOR lets the platform rebuild the wrapper from a parcel.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class FlexRatio$$Parcelable
    implements Parcelable, ParcelWrapper<FlexRatio>
{

    private FlexRatio flexRatio$$0;
    public static final Creator$$10 CREATOR = new Creator$$10();

    public FlexRatio$$Parcelable(Parcel parcel)
    {
        // Any marker other than -1 means four ratio ints follow.
        flexRatio$$0 = parcel.readInt() != -1 ? readRatio(parcel) : null;
    }

    public FlexRatio$$Parcelable(FlexRatio flexratio)
    {
        flexRatio$$0 = flexratio;
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public FlexRatio getParcel()
    {
        return flexRatio$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        if(flexRatio$$0 == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writeRatio(flexRatio$$0, parcel, i);
        }
    }

    private FlexRatio readRatio(Parcel parcel)
    {
        FlexRatio flexratio = new FlexRatio();
        flexratio.top = parcel.readInt();
        flexratio.left = parcel.readInt();
        flexratio.bottom = parcel.readInt();
        flexratio.right = parcel.readInt();
        return flexratio;
    }

    private void writeRatio(FlexRatio flexratio, Parcel parcel, int i)
    {
        parcel.writeInt(flexratio.top);
        parcel.writeInt(flexratio.left);
        parcel.writeInt(flexratio.bottom);
        parcel.writeInt(flexratio.right);
    }

    /**
     * Parcelable requires this: it rebuilds wrappers from parcels and makes arrays of them.
     */
    public static final class Creator$$10
        implements Parcelable.Creator<FlexRatio$$Parcelable>
    {

        @Override
        public FlexRatio$$Parcelable createFromParcel(Parcel parcel)
        {
            return new FlexRatio$$Parcelable(parcel);
        }

        @Override
        public FlexRatio$$Parcelable[] newArray(int i)
        {
            return new FlexRatio$$Parcelable[i];
        }

    }
}
