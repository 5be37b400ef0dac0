/*
 * Names the section_articles table and its section ID, article ID and integer priority columns.
 * CONSTRAINTS makes the pair of IDs a composite primary key, so a given article can appear at most
 * once per section.
 */
package com.belrivel.conmiokit.model;

public class SectionArticles {
	public static final String TABLE_NAME = "section_articles";
	public static final String FIELD_SECTION_ID = "section_id";
	public static final String FIELD_ARTICLE_ID = "article_id";
	public static final String FIELD_PRIORITY = "priority";

	public static final String[] COLUMN_NAMES = new String[] {
		FIELD_SECTION_ID,
		FIELD_ARTICLE_ID,
		FIELD_PRIORITY
	};

	public static final String[] COLUMN_TYPES = new String[] {
		"text",
		"text",
		"integer"
	};
	
	public static final String CONSTRAINTS = "PRIMARY KEY (" + FIELD_SECTION_ID + ", " + FIELD_ARTICLE_ID + ")";
	
}
