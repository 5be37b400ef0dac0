package com.evnovex.pressengine.Model.ContentElements;

/**
 * One picture of a gallery block (an entry of its "content_elements"); toGalleryDetail() gives
 * the item the gallery screens show.
 */
public class GalleriesContentElement extends ImageElement {
}
