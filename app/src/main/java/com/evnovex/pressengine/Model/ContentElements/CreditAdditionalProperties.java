package com.evnovex.pressengine.Model.ContentElements;

/**
 * Holds only a sample of the credit JSON; no fields are mapped yet.
 */
public class CreditAdditionalProperties {

    /*{
        "imageCredits": {
        "byline": [{
        "@id": "uri1234",
                "@type": "http://schema.org/byline",
                "description": "photo by first second",
                "name": "second",
                "description_lookup_id": "lookupID1234"
    }]
    }
    }*/
}
