/*
 * Fills the headline, author, kicker, abstract, dates and, through an ImagesElementHandler, the
 * images of each article, then tells ArticleBuilder that the articles-to-sections element has
 * finished it. Any article start tag outside an images subtree begins a new article, whatever its
 * depth. An article without an id is marked invalid; its later start tags and text are skipped
 * until its end tag logs a warning. When the whole element ends, end reports this element's
 * progress share to the builder.
 */
package com.belrivel.conmiokit.feed;

import android.util.Log;

import com.belrivel.conmiokit.model.Article;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;

/**
 * This class handles the body of the articles-to-sections element in the feed.
 *
 */
public class ArticlesToSectionsElementHandler extends ElementHandler {
    private static final String ARTICLE_TAG = "article";
    private static final String ID_ATTRIBUTE_TAG = "id";
    private static final String HEADLINE_TAG = "headline";
    private static final String AUTHOR_TAG = "author";
    private static final String KICKER_TAG = "kicker";
    private static final String ABSTRACT_TAG = "abstract";
    private static final String PUBLISHED_TAG = "published";
    private static final String LAST_MODIFIED_TAG = "lastModified";
    private static final String IMAGES_TAG = "images";
    private static final String WARN_TAG = "ArticlesToSectionsElementHandler";
    private static final String WARN_MESSAGE = "Invalid article in a feed. Ignoring it.";

    public ArticlesToSectionsElementHandler(ArticleBuilder articleBuilder) {
        this.articleBuilder = articleBuilder;
    }

    @Override
    public void startElement(String tag, Attributes atts) {
        // Only start tags are skipped; handleElementStart has already pushed the tag, so the
        // matching end still pops it.
        if (invalidArticle) {
            return;
        }

        if (imageElementHandler != null) {
            imageElementHandler.handleElementStart(tag, atts);
        } else if (tag.equals(ARTICLE_TAG)) {
            startNewArticleElement(atts);
        } else {
            startNewElementInsideArticle(tag);
        }
    }

    private void startNewArticleElement(Attributes atts) {
        String articleId = atts.getValue(ID_ATTRIBUTE_TAG);
        if (articleId == null) {
            invalidArticle = true;
        }
        else {
            article = articleBuilder.getArticle(articleId);
        }
    }

    private void startNewElementInsideArticle(String tag) {
        if (tag.equals(IMAGES_TAG)) {
            // The images tag itself is not forwarded, so the nested handler's tag stack holds only
            // elements inside images.
            imageElementHandler = new ImagesElementHandler(article);
        }
    }

    @Override
    public void characters(String characterData) {
        String currentTag = getCurrentTag();

        // The check uses this handler's own tag stack, which is non-empty whenever an element is
        // open, including inside images.
        if (invalidArticle || currentTag == null) {
            return;
        }

        if (imageElementHandler != null) {
            imageElementHandler.handleCharacters(characterData);
        } else if (currentTag.equals(HEADLINE_TAG)) {
            article.setHeadline(characterData);
        } else if (currentTag.equals(AUTHOR_TAG)) {
            article.setAuthor(characterData);
        } else if (currentTag.equals(KICKER_TAG)) {
            article.setKicker(characterData);
        } else if (currentTag.equals(ABSTRACT_TAG)) {
            article.setAbstract(characterData);
        } else if (currentTag.equals(PUBLISHED_TAG)) {
            // Date text that fails to parse leaves the article's existing date unchanged instead
            // of clearing it.
            handlePublishDate(characterData);
        } else if (currentTag.equals(LAST_MODIFIED_TAG)) {
            handleLastModifiedDate(characterData);
        }
    }

    private void handlePublishDate(String dateString) {
        Date publishDate = parseDate(dateString);
        if (publishDate != null) {
            article.setPublishDate(publishDate);
        }
    }

    private void handleLastModifiedDate(String dateString) {
        Date lastModifiedDate = parseDate(dateString);
        if (lastModifiedDate != null) {
            article.setLastModifiedDate(lastModifiedDate);
        }
    }

    private Date parseDate(String dateString) {
        Date date = null;
        try {
            // Parsing uses FeedParser.DATE_FORMAT; any exception, not only a parse error, yields
            // null.
            date = dateParser.parse(dateString);
        } catch (Exception e) {
            // Ignore the string if we can't parse it
        }

        return date;
    }

    @Override
    public void endElement(String tag) {
        // Checked before delegation, so the images end tag closes the nested handler rather than
        // being forwarded to it.
        if (tag.equals(IMAGES_TAG)) {
            endImagesElement();
        } else if (imageElementHandler != null) {
            imageElementHandler.handleElementEnd(tag);
        } else if (tag.equals(ARTICLE_TAG)) {
            endArticleElement();
        }
    }

    private void endImagesElement() {
        imageElementHandler = null;
    }

    private void endArticleElement() {
        if (invalidArticle) {
            Log.w(WARN_TAG, WARN_MESSAGE);
        } else {
            articleBuilder.notifyArticleUpdated(article.getArticleID(), ArticleBuilder.ArticleUpdater.ARTICLES_TO_SECTIONS_ELEMENT);
        }

        // Reset so the next article element starts with no carried-over article and no invalid
        // flag.
        article = null;
        invalidArticle = false;
    }

    @Override
    public void end() {
        // Adds the articles-to-sections progress share once this element is finished.
        articleBuilder.notifyArticlesToSectionsElementParsed();
    }

    private Article article;
    private ImagesElementHandler imageElementHandler;
    private boolean invalidArticle = false;
    /**
     * One formatter per handler instance, reused for every date in this element.
     */
    private final SimpleDateFormat dateParser = new SimpleDateFormat(FeedParser.DATE_FORMAT);
    private ArticleBuilder articleBuilder;
}
