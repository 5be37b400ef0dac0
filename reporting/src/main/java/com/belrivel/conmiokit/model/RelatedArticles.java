package com.belrivel.conmiokit.model;

/**
 * Model class for the Related Articles table.
 */
public class RelatedArticles {
    /**
     * Table name for related article entries.
     */
    public static final String TABLE_NAME = "related_articles";
    /**
     * Each row links an article to one related article ID; with no key constraint, duplicate pairs
     * are not prevented.
     */
    public static final String FIELD_ARTICLE_ID = Article.FIELD_ARTICLE_ID;
    public static final String FIELD_RELATED_ID = "related_article";

    public static final String[] COLUMN_NAMES = {FIELD_ARTICLE_ID, FIELD_RELATED_ID};
    public static final String[] COLUMN_TYPES = {"text", "text"};

    public static final String CONSTRAINTS = "";
}
