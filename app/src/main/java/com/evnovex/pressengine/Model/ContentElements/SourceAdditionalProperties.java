package com.evnovex.pressengine.Model.ContentElements;

/**
 * Holds only a sample of the source properties JSON; no fields are mapped.
 */
public class SourceAdditionalProperties {

    /*"additional_properties": {
        "biglyEmbeds": [{
        "url": "string"
    }],
        "renditions": [{
        "url": "string",
                "size": "portrait"
    }],
        "published": true
    }*/
}
