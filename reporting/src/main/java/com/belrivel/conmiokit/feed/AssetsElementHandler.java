package com.belrivel.conmiokit.feed;

import org.xml.sax.Attributes;

/**
 * This class handles the body of the assets element in the feed.
 * It fills out the article builder asset map.
 *
 */
public class AssetsElementHandler extends ElementHandler {

    public AssetsElementHandler(ArticleBuilder builder) {
        this.builder = builder;
    }

    /**
     * Only image tags that have both an id and a url are recorded. A repeated id overwrites the
     * earlier url.
     */
    @Override
    protected void startElement(String tag, Attributes atts) {
        if (IMAGE_TAG.equals(tag)) {
            String id = atts.getValue(ID_ATTRIBUTE_ID);
            String url = atts.getValue(URL_ATTRIBUTE_ID);

            if (id != null && url != null) {
                builder.getAssets().put(id, url);
            }
        }
    }

    @Override
    protected void characters(String characterData) {
        // Nothing to do here
    }

    @Override
    protected void endElement(String tag) {
        // Nothing to do here
    }

    private final ArticleBuilder builder;
    private static final String IMAGE_TAG = "image";
    private static final String ID_ATTRIBUTE_ID = "id";
    private static final String URL_ATTRIBUTE_ID = "url";
}
