/*
 * Holds three optional crop-ratio objects, filled by Gson from the JSON keys ratio1x1, ratio3x2
 * and flexRatio and made parcelable through the Parceler annotation.
 */
package com.evnovex.pressengine.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CropInfo {

    /**
     * The fields are package-private rather than private so that CropInfo$$Parcelable and
     * CropInfo$$PackageHelper can reach them directly.
     */
    @Expose
    @SerializedName("ratio1x1")
    Ratio1x1 ratio1x1;

    @Expose
    @SerializedName("ratio3x2")
    Ratio3x2 ratio3x2;

    @Expose
    @SerializedName("flexRatio")
    FlexRatio flexRatio;

    public Ratio1x1 getRatio1x1() {
        return ratio1x1;
    }

    public void setRatio1x1(Ratio1x1 ratio1x1) {
        this.ratio1x1 = ratio1x1;
    }

    public Ratio3x2 getRatio3x2() {
        return ratio3x2;
    }

    public void setRatio3x2(Ratio3x2 ratio3x2) {
        this.ratio3x2 = ratio3x2;
    }

    public FlexRatio getFlexRatio() {
        return flexRatio;
    }

    public void setFlexRatio(FlexRatio flexRatio) {
        this.flexRatio = flexRatio;
    }
}
