package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A local CM backend video variant
 */
public class VideoVariant implements Syncable {
    /**
     * Table name for video variants
     */
    public static final String TABLE_NAME = "video_variants";

    public static final String FIELD_ARTICLE_ID = "article_id";
    public static final String FIELD_URL = "url";
    public static final String FIELD_TYPE = "type";

    /**
     * Read in step with COLUMN_TYPES: entry i is the type of column i, so both keep the same
     * length and order.
     */
    public static final String[] COLUMN_NAMES = {FIELD_ARTICLE_ID, FIELD_URL, FIELD_TYPE};

    public static final String[] COLUMN_TYPES = {"text", "text", "text"};

    private String url;
    private String type;

    /**
     * Get the video type
     * @return the video type string
     */
    public String getType() {
        return type;
    }

    /**
     * Set the video type
     * @param type the video type string
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get the URL of the video variant
     * @return variant URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the URL of the video variant
     * @param url variant URL
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean init(Cursor cursor) {
        // A cursor past its last row yields false and nothing is read; moving the cursor is up to
        // the caller.
        if(cursor.isAfterLast())
            return false;
        // Columns are found by name, so their order in the query does not matter.
        this.setType(cursor.getString(cursor.getColumnIndex(FIELD_TYPE)));
        this.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
        return true;
    }

    @Override
    public ContentValues export() {
        // Holds the same two columns that init reads.
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, getType());
        contentValues.put(FIELD_URL, getUrl());
        return contentValues;
    }
}
