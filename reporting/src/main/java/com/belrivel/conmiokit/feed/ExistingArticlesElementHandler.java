/*
 * Reads each article's subscription and premium flags and its section memberships with priorities,
 * and passes them to ArticleBuilder for when it combines section defaults and writes articles.
 * Only an article element holding section elements is accepted. Any other tag, a nested article,
 * or an article without an id marks the current article invalid until its end tag. When the
 * element ends, end tells the builder, which may then combine subscription data.
 */
package com.belrivel.conmiokit.feed;

import android.util.Log;

import com.belrivel.conmiokit.model.Section;

import org.xml.sax.Attributes;

/**
 * This class handles the body of the existing articles element in the feed.
 *
 */
public class ExistingArticlesElementHandler extends ElementHandler {
    private static final String ARTICLE_TAG = "article";
    private static final String ID_ATTRIBUTE_TAG = "id";
    private static final String SECTION_TAG = "section";
    private static final String ARTICLE_PRIORITY_ATTRIBUTE_TAG = "articlePriority";
    private static final String SUBSCRIPTION_ATTRIBUTE_TAG = "requiresSubscription";
    private static final String PREMIUM_ATTRIBUTE_TAG = "isPremiumArticle";
    /**
     * Default priority, the largest int, used for a missing or unparsable priority attribute.
     */
    private static final int REALLY_LOW_PRIORITY = Integer.MAX_VALUE;
    private static final String WARN_TAG = "ExistingArticlesElementHandler";
    private static final String WARN_MESSAGE = "Invalid article in a feed. Ignoring it.";

    public ExistingArticlesElementHandler(ArticleBuilder articleBuilder) {
        this.articleBuilder = articleBuilder;
    }

    @Override
    public void startElement(String name, Attributes atts) {
        if (invalidArticle) {
            return;
        }

        // articleId is null between articles, so an article tag inside another article fails this
        // test and falls to the invalid branch.
        if (name.equals(ARTICLE_TAG) && articleId == null) {
            startNewArticle(atts);
        } else if (name.equals(SECTION_TAG) && articleId != null) {
            handleSectionElement(atts);
        } else { // Any other tag marks the current article as invalid
            invalidArticle = true;
        }
    }

    private void startNewArticle(Attributes atts) {
        String newArticleId = atts.getValue(ID_ATTRIBUTE_TAG);
        String subscriptionString = atts.getValue(SUBSCRIPTION_ATTRIBUTE_TAG);
        String premiumString = atts.getValue(PREMIUM_ATTRIBUTE_TAG);

        if (newArticleId == null) {
            invalidArticle = true;
        } else {
            articleId = newArticleId;

            if (subscriptionString != null) {
                // Only the exact string 1 counts as true; any other value, such as true, gives
                // false.
                boolean requiresSubscription = subscriptionString.equals("1");
                articleBuilder.setArticleRequiresSubscription(articleId, requiresSubscription);
            } else {
                // Recording false even when the attribute is absent gives every valid article an
                // entry, so ArticleBuilder does not treat it as lacking a requirement when it
                // combines section defaults.
                articleBuilder.setArticleRequiresSubscription(articleId, false);
            }

            if (premiumString != null) {
                boolean isPremium = premiumString.equals("1");
                articleBuilder.setArticlePremium(articleId, isPremium);
            } else {
                articleBuilder.setArticlePremium(articleId, false);
            }
        }
    }

    private void handleSectionElement(Attributes atts) {
        String sectionId = atts.getValue(ID_ATTRIBUTE_TAG);
        String priorityValue = atts.getValue(ARTICLE_PRIORITY_ATTRIBUTE_TAG);
        int priority = parsePriority(priorityValue);

        // The section is created on first reference, and the current article is added to it with
        // its priority.
        Section section = articleBuilder.getSection(sectionId);
        section.addArticle(articleId, priority);
    }

    private int parsePriority(String priority) {
        int result = REALLY_LOW_PRIORITY;

        // For example, a priority of 3 gives 3, while a missing value or abc gives
        // Integer.MAX_VALUE.
        if (priority == null) {
            return REALLY_LOW_PRIORITY;
        }

        try {
            result = Integer.parseInt(priority);
        } catch (NumberFormatException e) {
            // Ignore, the default priority will be used instead
        }

        return result;
    }

    @Override
    public void characters(String characterData) {
        // No Character data needed for this feed element
    }

    @Override
    public void endElement(String name) {
        if (name.equals(ARTICLE_TAG)) {
            if (invalidArticle) {
                Log.w(WARN_TAG, WARN_MESSAGE);
            }

            // Resetting at every article end, valid or not, lets the next article start; other end
            // tags change nothing.
            articleId = null;
            invalidArticle = false;
        }
    }

    @Override
    public void end() {
        // Lets ArticleBuilder combine subscription data if the sections element has already ended,
        // and adds this element's progress share.
        articleBuilder.notifyExistingArticlesElementParsed();
    }

    private ArticleBuilder articleBuilder;
    private String articleId;
    private boolean invalidArticle = false;
}
