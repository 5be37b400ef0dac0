/*
 * Static get and set accessors for the three package-private crop-ratio fields of a CropInfo, each
 * taking the target instance as its first argument.
 */
package com.evnovex.pressengine.Model;

public class CropInfo$$PackageHelper {
    public static FlexRatio accessCropInfo$FG$flexRatio(CropInfo c) {return c.flexRatio;}
    public static Ratio1x1 accessCropInfo$FG$ratio1x1(CropInfo c) {return c.ratio1x1;}
    public static Ratio3x2 accessCropInfo$FG$ratio3x2(CropInfo c) {return c.ratio3x2;}
    public static void accessCropInfo$FS$flexRatio(CropInfo c, FlexRatio f) {c.flexRatio = f;}
    public static void accessCropInfo$FS$ratio1x1(CropInfo c, Ratio1x1 r) {c.ratio1x1 = r;}
    public static void accessCropInfo$FS$ratio3x2(CropInfo c, Ratio3x2 r) {c.ratio3x2 = r;}
}
