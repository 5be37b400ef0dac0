/*
 * Applies section elements of the feed to Section objects held by the ArticleBuilder. Each section
 * start reads all attributes and requires id and name. It then sets the name, the optional type, a
 * header image URL from the builder's asset map, the header colour and the subscription flag.
 * Other child elements are logged and skipped, and text and end tags are unused. When the
 * container closes, end() tells the builder that sections are done.
 */
package com.belrivel.conmiokit.feed;

import android.graphics.Color;
import android.util.Log;

import com.belrivel.conmiokit.model.Section;

import org.xml.sax.Attributes;

public class SectionsElementHandler extends ElementHandler {
    
    private static final String WARN_MESSAGE = "Invalid section declaration in a feed. Ignoring it.";
    private static final String WARN_TAG = "SectionElementHandler";
    
    private static final String SECTION_TAG = "section";
    
    private static final String ID_ATTRIBUTE_TAG = "id";
    private static final String NAME_ATTRIBUTE_TAG = "name";
    private static final String TYPE_ATTRIBUTE_TAG = "sectionType";
    private static final String SUBSCRIPTION_ATTRIBUTE_TAG = "requiresSubscription";
    private static final String HEADER_IMAGE_ATTRIBUTE_TAG = "androidRetinaHeaderImageAssetID";
    private static final String HEADER_COLOR_TAG = "headerColor";
    
    public static final String REUTERS_SECTION = "business";
    
    private ArticleBuilder articleBuilder;
    
    private String id;
    private String name;
    private String type;
    private String subscription;
    private String headerImageAsset;
    private String headerColor;
    
    public SectionsElementHandler(ArticleBuilder articleBuilder) {
        this.articleBuilder = articleBuilder;
    }
    
    @Override
    public void startElement(String tag, Attributes atts) {
        if (! tag.equals(SECTION_TAG)) {
           Log.w(WARN_TAG, WARN_MESSAGE);
           return;
        }
      
        // Every field is reassigned, to null when an attribute is absent, so values from a
        // previous section never carry over.
        readAttributes(atts);
        if (checkAttributes()) {
            createSection();
        }
    }
    
    private void readAttributes(Attributes atts) {
        id = atts.getValue(ID_ATTRIBUTE_TAG);
        name = atts.getValue(NAME_ATTRIBUTE_TAG);
        type = atts.getValue(TYPE_ATTRIBUTE_TAG);
        subscription = atts.getValue(SUBSCRIPTION_ATTRIBUTE_TAG);
        headerImageAsset = atts.getValue(HEADER_IMAGE_ATTRIBUTE_TAG);
        headerColor = atts.getValue(HEADER_COLOR_TAG);
    }
    
    private boolean checkAttributes() {
        if (id == null || name == null) {
            Log.w(WARN_TAG, WARN_MESSAGE);
            return false;
        }
        return true;
    }
    
    private void createSection() {
        Section section = articleBuilder.getSection(id);
        section.setName(name);
        
        if (type != null) {
            section.setType(type);
        }
        
        // Header images are only applied to the business section
        if (headerImageAsset != null && id.equals(REUTERS_SECTION)) {
            // The header image attribute holds an asset id; an id missing from the builder's asset
            // map leaves the image URL unset.
            String headerImageUrl = articleBuilder.getAssets().get(headerImageAsset);
            if (headerImageUrl != null) {
                section.setImageUrl(headerImageUrl);
            }
        }
        
        if (headerColor != null) {
            try {
                // Color.parseColor accepts six or eight hex digits, so "FF0000" becomes opaque
                // red; a malformed value throws and the colour is left unchanged.
                int color = Color.parseColor("#" + headerColor);
                section.setColor(color);
            } catch (IllegalArgumentException e) {
                
            }
        }
        
        // Only "1" requires a subscription; any other value or none gives false.
        boolean requiresSubscription = (subscription != null && subscription.equals("1"));
        articleBuilder.setSectionRequiresSubscription(id, requiresSubscription);
    }

    @Override
    public void characters(String characterData) {}

    @Override
    public void endElement(String name) {}
    
    @Override
    public void end() {
        articleBuilder.notifySectionsElementParsed();
    }

}
