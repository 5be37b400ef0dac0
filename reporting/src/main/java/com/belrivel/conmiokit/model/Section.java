/*
 * Maps one section to a row of the section table and back, and keeps an ordered list of the
 * section's article IDs in memory. init fills the fields from the cursor's current row. export
 * turns them into ContentValues, with the color stored as hex digits without '#'. Articles are
 * held as id/priority entries, and getArticles sorts that list in place. getArticleIdAt and
 * getArticleIndex therefore see priority order only after getArticles has run.
 */
package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Section implements Syncable {
	public static final String TABLE_NAME = "section";
	public static final String FIELD_SECTION_ID = "section_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_COLOR = "color";
	public static final String FIELD_AD_SLOT_NAME = "ad_slot_name";
	public static final String FIELD_PARENT_SECTION = "parent_section";
	public static final String FIELD_IMAGE_URL = "image_url";
	public static final String FIELD_INDEX = "sort_index";
	public static final String TYPE_PHOTO_GALLERY = "photoGallery";

	/**
	 * COLUMN_NAMES and COLUMN_TYPES are parallel: the type at each index belongs to the name at
	 * the same index, so section_id is the text primary key and sort_index is the one integer
	 * column.
	 */
	public static final String[] COLUMN_NAMES = new String[] {
		FIELD_SECTION_ID,
		FIELD_NAME,
		FIELD_TYPE,
		FIELD_AD_SLOT_NAME,
		FIELD_PARENT_SECTION,
		FIELD_INDEX,
		FIELD_IMAGE_URL,
		FIELD_COLOR
	};

	public static final String[] COLUMN_TYPES = new String[] {
		"text" + " PRIMARY KEY",
		"text",
		"text",
		"text",
		"text",
		"integer",
		"text",
		"text"
	};
	
	public static final String CONSTRAINTS = "";
	
	public class ArticleEntry {
		public String articleId;
		public int priority;
	}	
	
	/**
	 * Uses relational tests instead of subtraction, so extreme priorities such as
	 * Integer.MIN_VALUE cannot overflow; Collections.sort is stable, so equal priorities keep
	 * their relative order.
	 */
	private class EntryComparator implements Comparator<ArticleEntry> {
		@Override
		public int compare(ArticleEntry object1, ArticleEntry object2) {
			return object1.priority < object2.priority ? -1 :
				object1.priority == object2.priority ? 0 : 1;
		}
	}
	
	private String mId;
	private String mName;
	private String mType;
	private String mAdSlotName;
	private String mImageUrl;
	private int mColor;
	private List<ArticleEntry> mArticles = new ArrayList<Section.ArticleEntry>();
	
	/**
	 * Forces the alpha byte to 0xff, so a stored 0x336699 comes back as the opaque 0xFF336699.
	 */
	public int getColor() { return mColor | (0xff << 24); }
	public void setColor(int color) { mColor = color; }
	
	public String getImageUrl() { return mImageUrl; }
	public void setImageUrl(String imageUrl) { mImageUrl = imageUrl; }
	
	public String getSectionId() { return mId; }
	public void setSectionId(String sectionId) { mId = sectionId; }
	
	public String getName() { return mName; }
	public void setName(String mName) { this.mName = mName; }
	
	public String getType() { return mType; }
	public void setType(String type) { mType = type; }
	
	public String getAdSlotName() { return mAdSlotName; }
	public void setAdSlotName(String mAdSlotName) { this.mAdSlotName = mAdSlotName; }	

	@Override
	public boolean init(Cursor c) {
		// A cursor past its last row leaves every field unchanged and reports false.
		if (c.isAfterLast()) {
			return false;
		}
		
		this.setAdSlotName(c.getString(c.getColumnIndex(FIELD_AD_SLOT_NAME)));
		this.setSectionId(c.getString(c.getColumnIndex(FIELD_SECTION_ID)));
		this.setName(c.getString(c.getColumnIndex(FIELD_NAME)));
		this.setType(c.getString(c.getColumnIndex(FIELD_TYPE)));
		this.setImageUrl(c.getString(c.getColumnIndex(FIELD_IMAGE_URL)));
		try {
			// With '#' prefixed, parseColor takes six or eight hex digits, so "336699" becomes
			// 0xFF336699; a null column becomes "#null", which parseColor rejects, so the color
			// stays as it was (0 on a new object).
			int color = Color.parseColor("#"+ c.getString(c.getColumnIndex(FIELD_COLOR)));
			this.setColor(color);
		} catch (IllegalArgumentException e) {
			// Not a valid color string; keep the current color.
		}
		return true;
	}

	@Override
	public ContentValues export() {
		ContentValues values = new ContentValues();
		values.put(FIELD_AD_SLOT_NAME, mAdSlotName);
		values.put(FIELD_NAME, mName);
		values.put(FIELD_SECTION_ID, mId);
		values.put(FIELD_TYPE, mType);
		values.put(FIELD_IMAGE_URL, mImageUrl);
		// Six digits are written only when the alpha byte is zero; a color read through init has
		// alpha 0xff, so 0xFF336699 is written as "ff336699", which init parses back to the same
		// value.
		values.put(FIELD_COLOR, String.format((mColor >>> 24) == 0 ? "%06x" : "%08x", mColor));
		return values;
	}
	
	public int getArticleCount() { return mArticles.size(); }
	
	public String getArticleIdAt(int index) {
		// Out-of-range indexes, negatives included, give null instead of throwing.
		if (index < mArticles.size() && index >= 0) {
			ArticleEntry article = mArticles.get(index);
			return article != null ? article.articleId : null;
		}
		return null;
	}
	
	public int getArticleIndex(Article selectedArticle) {
		String articleId = selectedArticle.getArticleID();
		// Linear search that returns the first match in the list's current order, or -1.
		for (int i = 0; i < mArticles.size(); i++) {
			ArticleEntry article = mArticles.get(i);
			if (article != null && article.articleId.equals(articleId)) {
				return i;
			}
		}
		return -1;
	}
	
	public void setArticles(List<String> articles) {
		mArticles.clear();
		for (int i = 0; i < articles.size(); i++) {
			ArticleEntry entry = new ArticleEntry();
			entry.articleId = articles.get(i);
			// Priority equals the input position, so getArticles returns the IDs in the order
			// given.
			entry.priority = i;
			mArticles.add(entry);
		}
	}
	
	public List<String> getArticles() {
		// Sorts mArticles itself rather than a copy, so later index lookups follow priority order.
		Collections.sort(mArticles, new EntryComparator());
		List<String> articles = new ArrayList<String>();
		for (ArticleEntry article : mArticles) {
			articles.add(article.articleId);
		}
		return articles;
	}
	
	public List<ArticleEntry> getArticleEntries() {
		// Returns the live list, so changes made through it alter this section's articles.
		return mArticles;
	}
	
	/**
	 * priority is not a list position; duplicates are not checked.
	 */
	public void addArticle(String articleId, int priority) {
		ArticleEntry entry = new ArticleEntry();
		entry.articleId = articleId;
		entry.priority = priority;
		// Appended unsorted; it moves into priority order at the next getArticles call.
		mArticles.add(entry);
	}
	
	public void addArticle(ArticleEntry entry) {
		mArticles.add(entry);
	}
}
