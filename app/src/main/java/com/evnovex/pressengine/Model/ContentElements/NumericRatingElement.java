/*
 * Content element for a numeric rating: whole-number min and max bounds, a float rating value and
 * a units label, all filled by Gson from the matching keys. For the sample kept below, min is 1,
 * max 5, rating 3.0 and units "stars".
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NumericRatingElement extends StoryContentElement {
    @SerializedName("min")
    @Expose
    private int min;
    @SerializedName("numeric_rating")
    @Expose
    private float numericRating;
    @SerializedName("max")
    @Expose
    private int max;
    @SerializedName("units")
    @Expose
    private String units;

    public int getMin() {
        return min;
    }

    /**
     * Takes a boxed Integer and stores it as int, so passing null throws a NullPointerException on
     * unboxing.
     */
    public void setMin(Integer min) {
        this.min = min;
    }

    public float getNumericRating() {
        return numericRating;
    }

    public void setNumericRating(float numericRating) {
        this.numericRating = numericRating;
    }

    public int getMax() {
        return max;
    }

    /**
     * Same unboxing as setMin: a null argument throws rather than clearing the value.
     */
    public void setMax(Integer max) {
        this.max = max;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }




    /*{
	"min": 1,
            "numeric_rating": 3,
            "max": 5,
            "units": "stars",
            "type": "numeric_rating"
}*/
}
