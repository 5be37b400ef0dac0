package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Table element made of a header list plus rows, where each row is a list of cells.
 */
public class Table extends StoryContentElement {

    /**
     * One entry per column heading, e.g. three headers for a three-column table.
     */
    @SerializedName("header")
    @Expose
    private ArrayList<Header> header;
    /**
     * Outer list is rows and inner list is cells, e.g. rows.get(0).get(2) is the third cell of the
     * first row.
     */
    @SerializedName("rows")
    @Expose
    private ArrayList<ArrayList<RowItem>> rows;

    /**
     * Returns null when the JSON had no "header" key, since there is no default.
     */
    public ArrayList<Header> getHeader() {
        return header;
    }

    public void setHeader(ArrayList<Header> header) {
        this.header = header;
    }

    /**
     * Returns null when the JSON had no "rows" key, since there is no default.
     */
    public ArrayList<ArrayList<RowItem>> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ArrayList<RowItem>> rows) {
        this.rows = rows;
    }

    /*{
          "header": [{
            "items": [{
               "content": "Relationship",
               "type": "text"
               }]
           }, {
           "items": [{
           "content": "Family",
               "type": "text"
           }]
           }, {
           "items": [{
           "content": "Critics",
               "type": "text"
           }]
           }],
           "rows": [
           [{
           "items": [{
           "content": "rowItem1",
               "type": "text"
           }]
           }, {
           "items": [{
           "content": "rowItem2",
               "type": "text"
           }]
           }, {
           "items": [{
           "content": "rowItem3",
               "type": "text"
           }]
           }]
				],
           "type": "table"
    }*/
}
