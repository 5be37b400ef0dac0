/*
 * Content element adding one endorsement string, which Gson fills from the endorsement key; the
 * getter returns it as stored, and it is null when the key is absent.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndorsementElement extends StoryContentElement {

    @SerializedName("endorsement")
    @Expose
    private String endorsement;

    public String getEndorsement() {
        return endorsement;
    }

    public void setEndorsement(String endorsement) {
        this.endorsement = endorsement;
    }
}
