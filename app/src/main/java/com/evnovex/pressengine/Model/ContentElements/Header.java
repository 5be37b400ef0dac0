package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A column heading of a table (an entry of JSON "header").
 */
public class Header {

    /**
     * Empty when the JSON lacks "items", but an explicit JSON null still leaves it null.
     */
    @SerializedName("items")
    @Expose
    private ArrayList<TextElement> items = new ArrayList<>();

    public ArrayList<TextElement> getItems() {
        return items;
    }
}
