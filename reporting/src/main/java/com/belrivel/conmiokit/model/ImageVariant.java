package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A local CM backend image variant
 */
public class ImageVariant implements Syncable {
    /**
     * Table name for image variants
     */
    public static final String TABLE_NAME = "image_variants";

    /**
     * With the image index, this links each variant to its parent image row.
     */
    public static final String FIELD_ARTICLE_ID = Image.FIELD_ARTICLE_ID;
    public static final String FIELD_IMAGE_INDEX = Image.FIELD_IMAGE_INDEX;

    public static final String FIELD_URL = "url";
    public static final String FIELD_WIDTH = "width";
    public static final String FIELD_HEIGHT = "height";
    public static final String FIELD_TYPE = "type";

    public static final String[] COLUMN_NAMES = {FIELD_ARTICLE_ID, FIELD_IMAGE_INDEX, FIELD_URL,
            FIELD_WIDTH, FIELD_HEIGHT, FIELD_TYPE};

    public static final String[] COLUMN_TYPES = {"text", "integer", "text", "integer", "integer", "text"};

    /**
     * One row per article, image position and type, matching how Image keys its variants by type.
     */
    public static final String CONSTRAINTS =
            "PRIMARY KEY ( " + FIELD_ARTICLE_ID + "," + FIELD_IMAGE_INDEX + ", " + FIELD_TYPE + ")";

    private String url;
    private int width;
    private int height;
    private String type;

    /**
     * Get the image type
     * @return the image type string
     */
    public String getType() {
        return type;
    }

    /**
     * Set the image type
     * @param type the image type string
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the image height
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set the image height
     * @param height height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Get the image width
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set the image width
     * @param width width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Get the URL of the image variant
     * @return variant URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the URL of the image variant
     * @param url variant URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean init(Cursor cursor) {
        if(cursor.isAfterLast())
            return false;
        this.setWidth(cursor.getInt(cursor.getColumnIndex(FIELD_WIDTH)));
        this.setHeight(cursor.getInt(cursor.getColumnIndex(FIELD_HEIGHT)));
        this.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
        this.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
        return true;
    }

    @Override
    public ContentValues export() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_HEIGHT, getHeight());
        contentValues.put(FIELD_WIDTH, getWidth());
        contentValues.put(FIELD_TYPE, getType());
        contentValues.put(FIELD_URL, getUrl());
        return contentValues;
    }
}
