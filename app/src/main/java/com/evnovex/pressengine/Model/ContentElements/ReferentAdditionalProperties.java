/*
 * Maps the nested JSON path additional_properties.original.author_identity_id to objects; either
 * level is null when the JSON lacks that key, so callers should check getOriginal before reading
 * the id.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "additional_properties" of a referent: the author profile it points at.
 */
public class ReferentAdditionalProperties {

    @SerializedName("original")
    @Expose
    private Original original;

    public Original getOriginal() {
        return original;
    }

    public static class Original {
        @SerializedName("author_identity_id")
        @Expose
        private String authorIdentityId;

        public String getAuthorIdentityId() {
            return authorIdentityId;
        }
    }
}
