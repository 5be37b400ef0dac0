package com.evnovex.pressengine.Model.ContentElements;

/**
 * Holds only a sample gallery reference JSON; no fields are mapped.
 */
public class Galleries {

    //{"id": "gallery1_id", "lookup_id": "lookup123"}
}
