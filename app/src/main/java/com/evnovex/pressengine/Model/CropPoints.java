package com.evnovex.pressengine.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A crop rectangle of an article image, in pixels of the original image. The fields stay
 * package-private: the ratio wrappers and CropPoints$$PackageHelper reach them directly.
 */
public class CropPoints {

    /**
     * A missing key reads as 0, so an absent crop cannot be told apart from a zero-sized one at
     * the origin.
     */
    @Expose
    @SerializedName("top")
    int top;

    @Expose
    @SerializedName("left")
    int left;

    @Expose
    @SerializedName("bottom")
    int bottom;

    @Expose
    @SerializedName("right")
    int right;

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }
}
