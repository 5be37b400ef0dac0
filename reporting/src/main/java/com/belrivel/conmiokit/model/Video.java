/*
 * Holds a video's caption and its variants keyed by type, and persists only the caption through
 * init and export. The variant getters choose entries using the Wi-Fi and cellular variant names
 * read from ExternalResources. They fall back, or return null, when a name has no entry.
 */
package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belrivel.conmiokit.ExternalResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video implements Syncable {
	public static final String TABLE_NAME = "video";
	public static final String FIELD_ARTICLE_ID = "article_id";
	public static final String FIELD_CAPTION = "caption";

	public static final String[] COLUMN_NAMES = new String[] {
		FIELD_ARTICLE_ID,
		FIELD_CAPTION
	};

	/**
	 * Parallel to COLUMN_NAMES: article_id is the text primary key.
	 */
	public static final String[] COLUMN_TYPES = new String[] {
		"text" + " PRIMARY KEY",
		"text"
	};
	
	public static final String CONSTRAINTS = "";
	
	/**
	 * Keyed by VideoVariant.getType(), so adding a second variant of the same type replaces the
	 * first.
	 */
	private Map<String, VideoVariant> mVariants = new HashMap<String, VideoVariant>();
	private String caption;
	
	public Video() { }
	
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void addVariant(VideoVariant variant) {
		mVariants.put(variant.getType(), variant);
	}
	
	public void setVariants(List<VideoVariant> variants) {
		mVariants.clear();
		for (VideoVariant variant : variants) {
			addVariant(variant);
		}
	}
	
	public VideoVariant getDefaultVariant(Context context) {
		String id = ExternalResources.getWifiVideoVariantName();
		// Tries the Wi-Fi name first and falls back to the cellular one; the result is null only
		// when neither is present.
		VideoVariant variant = mVariants.containsKey(id) ?
				mVariants.get(id) : null;
		if (variant == null) {
			id = ExternalResources.getCellularVideoVariantName();
			variant = mVariants.containsKey(id) ?
					mVariants.get(id) : null;
		}
		return variant;
	}
	
	public VideoVariant getHiSpeedVariant(Context context) {
		String id = ExternalResources.getWifiVideoVariantName();
		VideoVariant variant = mVariants.containsKey(id) ?
				mVariants.get(id) : null;
		if (variant == null) {
			id = ExternalResources.getCellularVideoVariantName();
			variant = mVariants.containsKey(id) ?
					mVariants.get(id) : null;
		}
		return variant;
	}

	/**
	 * Uses the cellular name only, with no fallback, so this can be null even when a Wi-Fi variant
	 * exists.
	 */
	public VideoVariant getLowSpeedVariant(Context context) {
		String id = ExternalResources.getCellularVideoVariantName();
		return mVariants.containsKey(id) ?
				mVariants.get(id) : null;
	}
	
	public List<VideoVariant> getVariants() {
		// Builds a new list on each call, in HashMap iteration order, which is unspecified.
		return new ArrayList<VideoVariant>(mVariants.values());
	}
	
	public VideoVariant getVariant(String varaintName) {
		return mVariants.get(varaintName);
	}
	
	public int getVariantCount() {
		return mVariants.size();
	}

	@Override
	public ContentValues export() {
		ContentValues c = new ContentValues();
		c.put(FIELD_CAPTION, getCaption());
		return c;
	}

	@Override
	public boolean init(Cursor c) {
		if (c.isAfterLast()) {
			return false;
		}
		setCaption(c.getString(c.getColumnIndex(FIELD_CAPTION)));
		return true;
	}
}
