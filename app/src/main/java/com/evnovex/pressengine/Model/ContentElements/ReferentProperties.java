/*
 * Maps the additional_properties object that sits inside a referent's referent_properties; no
 * accessor is declared for it.
 */
package com.evnovex.pressengine.Model.ContentElements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferentProperties {

    @SerializedName("additional_properties")
    @Expose
    private ReferentAdditionalProperties additionalProperties;

    /*{
             "additional_properties": {
                "original": {...}
                }
            }
    */
}
