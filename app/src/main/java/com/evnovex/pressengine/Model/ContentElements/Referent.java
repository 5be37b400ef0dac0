/*
 * Maps a referent object's id, type, service, provider and nested referent_properties through
 * Gson. This class declares no accessors for these fields.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Referent {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("service")
    @Expose
    private String service;

    @SerializedName("provider")
    @Expose
    private String provider;

    @SerializedName("referent_properties")
    @Expose
    private ReferentProperties referentProperties;
    /*{
"id": "author-profile",
"type": "author_identity",
"service": "author-profile",
"provider": "NKC",
"referent_properties": {
"additional_properties": {
"original": {
"author_identity_id": "112"
}
}
}
}*/
}
