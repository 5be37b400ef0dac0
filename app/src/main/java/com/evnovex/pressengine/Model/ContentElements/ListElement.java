/*
 * Holds a list block of an article body: Gson fills list_type and items from JSON, while content
 * holds text set later through setContent.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered or unordered ("unordered") list; the factory puts its HTML in content.
 */
public class ListElement extends StoryContentElement {

    @SerializedName("list_type")
    @Expose
    private String list_type;

    @SerializedName("items")
    @Expose
    private List<Items> items = new ArrayList<>();

    private String content;

    public String getList_type() {
        return list_type;
    }

    /**
     * Never null.
     */
    public List<Items> getItems() {
        // Gson can overwrite the initializer with null when the JSON has "items": null, so the
        // list is recreated here and callers can iterate without a null check.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
