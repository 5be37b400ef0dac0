package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a list: either text, or a nested list of its own type.
 */
public class Items {

    @SerializedName("content")
    @Expose
    private String content;

    /**
     * Recursive: each nested list is another Items list, so only the JSON limits the depth.
     */
    @SerializedName("items")
    @Expose
    private List<Items> items = new ArrayList<>();

    @SerializedName("list_type")
    @Expose
    private String list_type;

    public String getContent() {
        return content;
    }

    /**
     * Never null.
     */
    public List<Items> getItems() {
        // An explicit JSON null replaces the initial empty list; this restores it on first read.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public String getList_type() {
        return list_type;
    }
}
