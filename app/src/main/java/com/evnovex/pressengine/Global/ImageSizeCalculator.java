package com.evnovex.pressengine.Global;

public class ImageSizeCalculator {

    //Height is about 2/3 of the width
    private static final double ASPECT_RATIO_CONSTANT = 0.66666;

    public int determineImageHeight(int width){
        // Rounded to the nearest integer; for example width 300 gives round(199.998) = 200.
        return (int)Math.round(width * ASPECT_RATIO_CONSTANT);
    }


}
