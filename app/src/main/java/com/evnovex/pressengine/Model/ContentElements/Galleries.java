package com.evnovex.pressengine.Model.ContentElements;

import java.io.Serializable;

/**
 * Holds only a sample gallery reference JSON; no fields are mapped. Serializable, so that the
 * image properties holding a list of them can be parcelled.
 */
public class Galleries implements Serializable {

    //{"id": "gallery1_id", "lookup_id": "lookup123"}
}
