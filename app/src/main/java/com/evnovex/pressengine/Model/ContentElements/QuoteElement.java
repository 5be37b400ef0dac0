/*
 * Content element for a quote: a subtype label, a list of text elements and a citation, mapped by
 * Gson, plus a content string that carries no JSON mapping. The list, citation and content start
 * non-null so a quote built in code can be read without null checks. A JSON null for a mapped
 * field can still replace those starting values.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuoteElement extends StoryContentElement {

    @SerializedName("subtype")
    @Expose
    private String subTypeLabel;
    /**
     * Starts empty so callers can iterate without a null check when the key is missing.
     */
    @SerializedName("content_elements")
    @Expose
    private ArrayList<TextElement> content_elements = new ArrayList<>();
    /**
     * Starts as a blank citation so getCiation gives a usable object even when the JSON has no
     * citation.
     */
    @SerializedName("citation")
    @Expose
    private Ciation ciation = new Ciation();

    private String content = "";

    public String getSubTypeLabel() {
        return subTypeLabel;
    }

    public void setSubTypeLabel(String subTypeLabel) {
        this.subTypeLabel = subTypeLabel;
    }

    public ArrayList<TextElement> getContent_elements() {
        return content_elements;
    }

    public void setContent_elements(ArrayList<TextElement> content_elements) {
        this.content_elements = content_elements;
    }

    public Ciation getCiation() {
        return ciation;
    }

    public void setCiation(Ciation ciation) {
        this.ciation = ciation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /*
    {
           "subtype": "string",
           "content_elements": [
           {
           "content": "string",
               "alt_text": "string",
               "type": "string",
               "url": "string",
               "additional_properties": {...},
           "_id": "string",
           "lookup_id": "string6",
           "feature_ids": [
           "string"
            ]
           }
				],
           "citation": {
           "citation_origin_date": "2018-04-12T19:51:10+00:00",
               "citation_origin_name": "string",
               "citation_origin_time": "string",
               "metadata_id": "string",
               "citation_text_html": "<p><strong>string</strong></p>",
               "citation_text": "<p><strong>string</strong></p>"
           },
           "type": "string",
           "_id": "string",
           "lookup_id": "string",
           "feature_ids": [
           "string"
            ]
           }
    */
}
