package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrivel.conmiokit.ExternalResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local CM backend image, which can include multiple ImageVariants
 *
 */
public class Image implements Syncable {

    /**
     * Table name for images
     */
    public static final String TABLE_NAME = "image";

    public static final String FIELD_ARTICLE_ID = "article_id";
    public static final String FIELD_IMAGE_INDEX = "image_index";
    public static final String FIELD_AUTHOR = "author";
    public static final String FIELD_CAPTION = "caption";
    public static final String FIELD_IS_SECTION_FRONT = "is_section_front";

    public static final String[] COLUMN_NAMES = {FIELD_ARTICLE_ID, FIELD_IMAGE_INDEX,
            FIELD_AUTHOR, FIELD_CAPTION, FIELD_IS_SECTION_FRONT};
    public static final String[] COLUMN_TYPES = {"text", "int", "text", "text", "integer"};

    /**
     * An image is keyed by its article and its position, not by any field of this class; export
     * leaves both out, so the caller must add them.
     */
    public static final String CONSTRAINTS =
            "PRIMARY KEY (" + FIELD_ARTICLE_ID + ", " + FIELD_IMAGE_INDEX + ")";

    private String caption;
    private String author;
    private boolean isSectionFront;
    private Map<String, ImageVariant> variants;

    public Image() {
        variants = new HashMap<String, ImageVariant>();
    }

    /**
     * Get the caption for the image
     * @return caption
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Set the caption for the image
     * @param caption caption
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Get the image author
     * @return author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Set the image author
     * @param author author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean IsSectionFront() {
        return isSectionFront;
    }

    public void setIsSectionFront(boolean isSectionFront) {
        this.isSectionFront = isSectionFront;
    }

    /**
     * Add an ImageVariant object
     * @param imageVariant image variant object
     */
    public void addVariant(ImageVariant imageVariant) {
        // Variants are keyed by type, so adding a second variant of the same type replaces the
        // first.
        variants.put(imageVariant.getType(), imageVariant);
    }

    /**
     * Replace the image variants with a new set
     * @param imageVariants list of new image variants
     */
    public void setVariants(List<ImageVariant> imageVariants) {
        variants.clear();
        for (ImageVariant imageVariant : imageVariants) {
            addVariant(imageVariant);
        }
    }

    /**
     * Get the number of different image varaints in this image
     * @return number of image variants
     */
    public int variantCount() {
        return variants.size();
    }

    /**
     * Get the list of image variants
     * @return list of image variants, or empty list if there are none
     */
    public List<ImageVariant> getVariants() {
        // Returns a new list each call; the order follows the map and is not fixed.
        return new ArrayList<ImageVariant>(variants.values());
    }

    /**
     * Get an image variant of a specific type
     * @param type the image variant type, like 'blogImage'
     * @return the image variant, or null if there is no image variant of that type
     */
    public ImageVariant getVariant(String type) {
        return variants.get(type);
    }

    /**
     * Get the thumbnail variant
     * @return thumbnail image variant or null if there isn't one
     */
    public ImageVariant getThumbnail(Context ctx) {
        // Returns null for a null context even though the lookup does not use it.
        return ctx == null ? null : variants.get(ExternalResources.getThumbnailImageVariantName());
    }

    /**
     * Get the full screen variant, falling back to the article variant
     * @param ctx
     * @return full screen image variant or null if there isn't one
     */
    public ImageVariant getFullScreen(Context ctx) {
        ImageVariant result = null;
        String variantName = ExternalResources.getFullSizeImageVariantName();
        String fallbackVariantName = ExternalResources.getArticleImageVariantName();
        if( variants.containsKey(variantName)){
            result = variants.get(variantName);
        }else if(variants.containsKey(fallbackVariantName)) {
            result = variants.get(fallbackVariantName);
        }

        return result;
    }

    @Override
    public ContentValues export() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_AUTHOR, this.getAuthor());
        contentValues.put(FIELD_CAPTION, this.getCaption());
        contentValues.put(FIELD_IS_SECTION_FRONT, this.IsSectionFront() ? 1 : 0);
        return contentValues;
    }

    @Override
    public boolean init(Cursor cursor) {
        if(cursor.isAfterLast())
            return false;
        this.setAuthor(cursor.getString(cursor.getColumnIndex(FIELD_AUTHOR)));
        this.setCaption(cursor.getString(cursor.getColumnIndex(FIELD_CAPTION)));
        // Any nonzero stored value counts as a section front.
        this.setIsSectionFront(cursor.getLong(cursor.getColumnIndex(FIELD_IS_SECTION_FRONT))!=0);
        return true;
    }
}
