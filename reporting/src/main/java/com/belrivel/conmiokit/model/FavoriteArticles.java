package com.belrivel.conmiokit.model;

/**
 * Model class for the Favorite Articles table.
 *
 */
public class FavoriteArticles {
    /**
     * Table name for favorite articles.
     */
    public static final String TABLE_NAME = "favorite_articles";
    /**
     * Shares the article key column name so rows can be joined to the article table.
     */
    public static final String FIELD_ARTICLE_ID = Article.FIELD_ARTICLE_ID;

    public static final String[] COLUMN_NAMES = {FIELD_ARTICLE_ID};
    public static final String[] COLUMN_TYPES = {"text PRIMARY KEY"};

    public static final String CONSTRAINTS = "";
}
