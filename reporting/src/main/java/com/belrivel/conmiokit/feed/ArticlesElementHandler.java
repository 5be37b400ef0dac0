/*
 * Fills the body, the url, the related article ids and, through a VideosElementHandler, the video
 * assets of each top-level article element. It then tells ArticleBuilder that the articles element
 * has finished that article. An article without an id, or with a related article that lacks one,
 * is marked invalid: its remaining start tags are ignored and its end only logs a warning. The
 * avAssets subtree is handed entirely to a nested handler, which is created on the avAssets start
 * tag and dropped on its end tag.
 */
package com.belrivel.conmiokit.feed;

import android.util.Log;

import com.belrivel.conmiokit.model.Article;

import org.xml.sax.Attributes;

/**
 * This class handles the body of the articles element in the feed.
 *
 */
public class ArticlesElementHandler extends ElementHandler {
    private static final String AV_ASSETS_TAG = "avAssets";
    private static final String BODY_TAG = "body";
    private static final String ARTICLE_TAG = "article";
    private static final String ID_ATTRIBUTE_TAG = "id";
    private static final String URL_TAG = "url";
    private static final String RELATED_ARTICLES_TAG = "relatedArticles";
    private static final String RELATED_ARTICLE_TAG = "article";
    private static final String WARN_TAG = "ArticlesElementHandler";
    private static final String WARN_MESSAGE = "Invalid article in a feed. Ignoring it.";

    public ArticlesElementHandler(ArticleBuilder articleBuilder) {
        this.articleBuilder = articleBuilder;
    }

    @Override
    public void startElement(String tag, Attributes atts) {
        // handleElementStart has already pushed the tag, so skipping here still keeps the stack
        // balanced with the matching end.
        if (invalidArticle) {
            // Ignore elements below invalid articles
            return;
        }

        if (videoHandler != null) {
            videoHandler.handleElementStart(tag, atts);
        } else if (isOuterArticleTag(tag)) {
            startNewArticleElement(atts);
        } else {
            startNewElementInsideArticle(tag, atts);
        }
    }

    private boolean isOuterArticleTag(String tag) {
        // The stack already holds the current tag, so size 1 means a direct child of this handler.
        // Nested related article tags share the same name and are told apart only by depth.
        return tag.equals(ARTICLE_TAG) && getTagStack().size() == 1;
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

    private void startNewElementInsideArticle(String tag, Attributes atts) {
        if (tag.equals(AV_ASSETS_TAG)) {
            // The avAssets tag itself is not passed to the new handler, so that handler's tag
            // stack starts with the children.
            videoHandler = new VideosElementHandler(article);
        } else if (insideRelatedArticlesElement() && tag.equals(RELATED_ARTICLE_TAG)) {
            handleRelatedArticleElement(atts);
        }
    }

    private boolean insideRelatedArticlesElement() {
        // True when relatedArticles sits directly below the current tag. For a stack of article,
        // relatedArticles, article, index 1 equals size 3 minus 2.
        return getTagStack().indexOf(RELATED_ARTICLES_TAG) == getTagStack().size() - 2;
    }

    private void handleRelatedArticleElement(Attributes atts) {
        String relatedArticleId = atts.getValue(ID_ATTRIBUTE_TAG);
        if (relatedArticleId == null) {
            invalidArticle = true;
        }
        else {
            article.addRelatedArticle(relatedArticleId);
        }
    }

    @Override
    public void characters(String characterData) {
        if (videoHandler != null) {
            videoHandler.handleCharacters(characterData);
        } else {
            String currentTag = getCurrentTag();

            // Only url and body text is stored; text under any other tag is dropped.
            if (!invalidArticle && currentTag != null) {
                if (currentTag.equals(URL_TAG)) {
                    article.setUrl(characterData);
                } else if (currentTag.equals(BODY_TAG)) {
                    article.setBody(characterData);
                }
            }
        }
    }

    @Override
    public void endElement(String tag) {
        // Checked first, so the avAssets end tag closes the nested handler instead of being passed
        // into it.
        if (tag.equals(AV_ASSETS_TAG)) {
            endAvAssetsElement();
        } else if (videoHandler != null) {
            videoHandler.handleElementEnd(tag);
        } else if (isOuterArticleTag(tag)) {
            endArticleElement();
        }
    }

    private void endAvAssetsElement() {
        videoHandler = null;
    }

    private void endArticleElement() {
        if (invalidArticle) {
            Log.w(WARN_TAG, WARN_MESSAGE);
        } else {
            articleBuilder.notifyArticleUpdated(article.getArticleID(), ArticleBuilder.ArticleUpdater.ARTICLES_ELEMENT);
        }

        // Clearing the state lets the next top-level article start fresh, including after an
        // invalid one.
        article = null;
        invalidArticle = false;
    }

    private Article article;
    private VideosElementHandler videoHandler;
    private boolean invalidArticle = false;
    private ArticleBuilder articleBuilder;
}
