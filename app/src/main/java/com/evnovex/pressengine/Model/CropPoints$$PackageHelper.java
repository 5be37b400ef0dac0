package com.evnovex.pressengine.Model;

/**
 * Static get and set for each CropPoints field, so code outside the package can reach them without
 * reflection.
 */
public class CropPoints$$PackageHelper {
    /**
     * The first four read fields and the last four write them, directly. Renaming a CropPoints
     * field breaks these, and a null c throws NullPointerException.
     */
    public static int accessCropPoints$FG$top(CropPoints c) {return c.top;}
    public static int accessCropPoints$FG$left(CropPoints c) {return c.left;}
    public static int accessCropPoints$FG$bottom(CropPoints c) {return c.bottom;}
    public static int accessCropPoints$FG$right(CropPoints c) {return c.right;}
    public static void accessCropPoints$FS$top(CropPoints c, int v) {c.top = v;}
    public static void accessCropPoints$FS$left(CropPoints c, int v) {c.left = v;}
    public static void accessCropPoints$FS$bottom(CropPoints c, int v) {c.bottom = v;}
    public static void accessCropPoints$FS$right(CropPoints c, int v) {c.right = v;}
}
