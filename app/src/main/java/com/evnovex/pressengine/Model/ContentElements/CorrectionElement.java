package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A correction, clarification or editor's note. The factory replaces the text with its HTML.
 */
public class CorrectionElement extends StoryContentElement {

    @SerializedName("correction_type")
    @Expose
    private String correctionType;

    /**
     * Read from JSON "text", but after mapping the factory overwrites it with HTML, so readers get
     * HTML rather than the raw text.
     */
    @SerializedName("text")
    @Expose
    private String textContent;

    public String getCorrectionType() {
        return correctionType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
