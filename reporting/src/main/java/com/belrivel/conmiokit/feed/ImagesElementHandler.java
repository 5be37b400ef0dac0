/*
 * Turns image elements of the feed into Image objects on one Article. An image start creates the
 * Image and reads its section-front flag. Each variant child builds an ImageVariant from its type,
 * width and height attributes and takes its URL from the text, while caption and author text fill
 * in the image. A variant is kept only if its type is in ExternalResources.getImageVariants(). At
 * the image end the image is added to the article unless it was marked invalid.
 */
package com.belrivel.conmiokit.feed;

import android.util.Log;

import com.belrivel.conmiokit.ExternalResources;
import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Image;
import com.belrivel.conmiokit.model.ImageVariant;

import java.util.Set;

import org.xml.sax.Attributes;

public class ImagesElementHandler extends ElementHandler {
    
    private static final String WARN_MESSAGE = "Invalid image in a feed. Ignoring it.";
    private static final String WARN_TAG = "ImagesElementHandler";
    
    private static final String IMAGE_TAG = "image";
    private static final String VARIANT_TAG = "variant";
    
    private static final String AUTHOR_TAG = "author";
    private static final String CAPTION_TAG = "caption";
    private static final String SECTION_FRONT_ATTRIBUTE_TAG = "isSectionFrontImage";
    
    private static final String TYPE_ATTRIBUTE_TAG = "type";
    private static final String WIDTH_ATTRIBUTE_TAG = "width";
    private static final String HEIGHT_ATTRIBUTE_TAG = "height";
    
    private Image image;
    private ImageVariant imageVariant;
    /**
     * Set by a variant with a missing attribute or a non-integer size; it drops the whole image,
     * not only that variant, and is reset when the image ends.
     */
    private boolean invalidImage = false;
    
    private Article article;
    
    public ImagesElementHandler(Article article) {
        this.article = article;
    }
    
    @Override
    public void startElement(String tag, Attributes atts) {
        if (invalidImage) {
            return;
        }

        if (tag.equals(IMAGE_TAG)) {
            startNewImageElement(atts);
        } else {
            startNewTagInsideImage(tag, atts);
        }
    }
    
    private void startNewImageElement(Attributes atts) {
        String isSectionFrontImageString = atts.getValue(SECTION_FRONT_ATTRIBUTE_TAG);
        boolean isSectionFrontImage = false;
        // Only the exact value "1" marks a section-front image; "true" or a missing attribute give
        // false.
        if (isSectionFrontImageString != null && isSectionFrontImageString.equals("1")) {
            isSectionFrontImage = true;
        }
        image = new Image();
        image.setIsSectionFront(isSectionFrontImage);
    }
    
    private void startNewTagInsideImage(String tag, Attributes atts) {
        if (tag.equals(VARIANT_TAG)) {
            startNewVariantElement(atts);
        }
    }
    
    private void startNewVariantElement(Attributes atts) {
        String variantType = atts.getValue(TYPE_ATTRIBUTE_TAG);
        String variantWidth = atts.getValue(WIDTH_ATTRIBUTE_TAG);
        String variantHeight = atts.getValue(HEIGHT_ATTRIBUTE_TAG);
        if (variantType == null || variantWidth == null || variantHeight == null) {
            invalidImage = true;
            return;
        }
        int width = 0;
        int height = 0;
        try {
            // A size such as "640px" throws here, so the image becomes invalid.
            width = Integer.parseInt(variantWidth);
            height = Integer.parseInt(variantHeight);
        } catch (NumberFormatException e) {
            invalidImage = true;
            return;
        }
        imageVariant = new ImageVariant();
        imageVariant.setType(variantType);
        imageVariant.setWidth(width);
        imageVariant.setHeight(height);
    }

    @Override
    public void characters(String characterData) {
        String currentTag = getCurrentTag();
        if (invalidImage || currentTag == null) {
            return;
        }
        
        // imageVariant is non-null here because a variant whose attributes failed sets
        // invalidImage, and text is then skipped above.
        if (currentTag.equals(VARIANT_TAG)) {
            imageVariant.setUrl(characterData);
        } else if (currentTag.equals(CAPTION_TAG)) {
            image.setCaption(characterData);
        } else if (currentTag.equals(AUTHOR_TAG)) {
            image.setAuthor(characterData);
        }
    }

    @Override
    public void endElement(String name) {
        // Inner ends are handled first; for the image tag itself this does nothing, and the image
        // is then finished.
        endTagInsideImage(name);        
        if (name.equals(IMAGE_TAG)) {
            endImageElement();
        }
    }
    
    private void endImageElement() {
        if (invalidImage) {
            Log.w(WARN_TAG, WARN_MESSAGE);
        } else {
            article.addImage(image);
        }
        this.image = null;
        invalidImage = false;
    }
    
    private void endTagInsideImage(String tag) {
        if (invalidImage) {
            return;
        }
        
        if (tag.equals(VARIANT_TAG)) {
            endVariantElement();
        }
    }
    
    private void endVariantElement() {
        // A variant of an unwanted type is discarded, but the image itself is still added.
        Set<String> wantedImageVariants = ExternalResources.getImageVariants();
        
        if (wantedImageVariants.contains(imageVariant.getType())) {
            image.addVariant(imageVariant);
        }
        
        this.imageVariant = null;
    }
    
}
