/*
 * Wraps a CropInfo so it can travel in an Android Parcel by flattening it into a stream of ints.
 * Each nullable object is preceded by a marker int, -1 for null and 1 otherwise. Each ratio is
 * then written as top, left, bottom, right. Reading mirrors writing step for step, so the field
 * order in readCropInfo and writeCropInfo must stay identical, or later values shift into the
 * wrong fields. CREATOR rebuilds a wrapper from a Parcel, and getParcel hands back the wrapped
 * object.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class CropInfo$$Parcelable implements android.os.Parcelable, ParcelWrapper<CropInfo> {
    private CropInfo cropInfo;

    public CropInfo$$Parcelable(Parcel in) {
        // Any marker other than -1 counts as present, which matches the 1 that writeToParcel
        // emits.
        cropInfo = in.readInt() == -1 ? null : readCropInfo(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (cropInfo == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            // Example: a CropInfo with only ratio1x1 set produces 1, 1, top, left, bottom, right,
            // -1, -1, which is eight ints in all.
            writeCropInfo(cropInfo, dest, flags);
        }
    }

    private CropInfo readCropInfo(Parcel in) {
        CropInfo cropInfo = new CropInfo();

        // Fields are restored in the same ratio1x1, ratio3x2, flexRatio order that writeCropInfo
        // uses, and a null field takes up only its marker.
        cropInfo.ratio1x1 = in.readInt() == -1 ? null : readRatio1x1(in);
        cropInfo.ratio3x2 = in.readInt() == -1 ? null : readRatio3x2(in);
        cropInfo.flexRatio = in.readInt() == -1 ? null : readFlexRatio(in);

        return cropInfo;
    }

    private Ratio1x1 readRatio1x1(Parcel in) {
        Ratio1x1 ratio1x1 = new Ratio1x1();

        ratio1x1.top = in.readInt();
        ratio1x1.left = in.readInt();
        ratio1x1.bottom = in.readInt();
        ratio1x1.right = in.readInt();

        return ratio1x1;
    }

    private Ratio3x2 readRatio3x2(Parcel in) {
        Ratio3x2 ratio3x2 = new Ratio3x2();

        ratio3x2.top = in.readInt();
        ratio3x2.left = in.readInt();
        ratio3x2.bottom = in.readInt();
        ratio3x2.right = in.readInt();

        return ratio3x2;
    }

    private FlexRatio readFlexRatio(Parcel in) {
        FlexRatio flexRatio = new FlexRatio();

        flexRatio.top = in.readInt();
        flexRatio.left = in.readInt();
        flexRatio.bottom = in.readInt();
        flexRatio.right = in.readInt();

        return flexRatio;
    }

    private void writeCropInfo(CropInfo cropInfo, Parcel out, int flags) {
        if (cropInfo.ratio1x1 == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            writeRatio1x1(cropInfo.ratio1x1, out, flags);
        }
        if (cropInfo.ratio3x2 == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            writeRatio3x2(cropInfo.ratio3x2, out, flags);
        }
        if (cropInfo.flexRatio == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(1);
            writeFlexRatio(cropInfo.flexRatio, out, flags);
        }
    }

    /**
     * Coordinates go out as top, left, bottom, right, the order in which readRatio1x1 reads them
     * back.
     */
    private void writeRatio1x1(Ratio1x1 ratio1x1, Parcel out, int flags) {
        out.writeInt(ratio1x1.top);
        out.writeInt(ratio1x1.left);
        out.writeInt(ratio1x1.bottom);
        out.writeInt(ratio1x1.right);
    }

    private void writeRatio3x2(Ratio3x2 ratio3x2, Parcel out, int flags) {
        out.writeInt(ratio3x2.top);
        out.writeInt(ratio3x2.left);
        out.writeInt(ratio3x2.bottom);
        out.writeInt(ratio3x2.right);
    }

    private void writeFlexRatio(FlexRatio flexRatio, Parcel out, int flags) {
        out.writeInt(flexRatio.top);
        out.writeInt(flexRatio.left);
        out.writeInt(flexRatio.bottom);
        out.writeInt(flexRatio.right);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CropInfo$$Parcelable(CropInfo cropInfo) {
        this.cropInfo = cropInfo;
    }

    @Override
    public CropInfo getParcel() {
        return cropInfo;
    }

    /**
     * Android finds this static CREATOR field by name to recreate wrappers, including arrays of
     * them.
     */
    public static final Creator$$5 CREATOR = new Creator$$5();
    public static final class Creator$$5 implements android.os.Parcelable.Creator<CropInfo$$Parcelable> {
        public CropInfo$$Parcelable createFromParcel(Parcel in) {
            return new CropInfo$$Parcelable(in);
        }

        public CropInfo$$Parcelable[] newArray(int size) {
            return new CropInfo$$Parcelable[size];
        }
    }
}
