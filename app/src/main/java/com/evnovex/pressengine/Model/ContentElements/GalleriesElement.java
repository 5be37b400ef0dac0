/*
 * Content element for a gallery, holding the nested content_elements array as a list of
 * GalleriesContentElement. The list has no initialiser, so it stays null when Gson finds no such
 * key and callers of the getter must check for that.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleriesElement extends StoryContentElement {

    @SerializedName("content_elements")
    @Expose
    private ArrayList<GalleriesContentElement> galleriesContentElements;

    public ArrayList<GalleriesContentElement> getGalleriesContentElements() {
        return galleriesContentElements;
    }

    public void setGalleriesContentElements(ArrayList<GalleriesContentElement> galleriesContentElements) {
        this.galleriesContentElements = galleriesContentElements;
    }
}
