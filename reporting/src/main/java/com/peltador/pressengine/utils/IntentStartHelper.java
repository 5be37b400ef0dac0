/*
 * Turns a tapped ArticleAdapter item into the Intent that opens it. A Section opens
 * SectionFrontActivity by its id. An Article opens ArticleActivity with a list of article ids, a
 * section name, and the index of the tapped article in that list. An article in a photo-gallery
 * section that needs no subscription gets the gallery intent from PictureGalleryCreator instead. A
 * null item, or any other type, gives null.
 */
package com.peltador.pressengine.utils;

import android.content.Context;
import android.content.Intent;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressengine.activity.ArticleActivity;
import com.peltador.pressengine.activity.SectionFrontActivity;
import com.peltador.pressenginelib.adapter.ArticleAdapter;
import com.peltador.pressenginelib.utils.PictureGalleryCreator;

import java.util.ArrayList;

/**
 * 
 * Helper
 * 
 */
public class IntentStartHelper {

    /**
     * this is static method which return Intent for item.
     * 
     * The Intent may have different class name defined depending on the type of
     * Object which located in the ArticleAdapter. It will be Article type, as
     * Section type.
     * 
     * @param currentActivity
     * @param articleAdapter
     * @param position
     * @return Intent for this item
     */
    public static Intent getIntentForItem(final Context currentActivity,
            final ArticleAdapter articleAdapter, final int position) {
        // A null item returns null, so callers must check the result before starting an activity.
        final Object item = articleAdapter.getItem(position);
        if (item == null) {
            return null;
        }
        if (item instanceof Section) {
            final Section section = (Section) item;
            final Intent intent = new Intent(currentActivity, SectionFrontActivity.class);
            intent.putExtra(SectionFrontActivity.EXTRA_SECTION_ID, section.getSectionId());
            return intent;
        }
        if (item instanceof Article) {
            final Article article = (Article) item;
            Intent intent;

            final Section section = articleAdapter.getArticleVisualSection(article);
            intent = new Intent(currentActivity, ArticleActivity.class);

            // With no visual section, the adapter's whole article list is passed under the
            // search-results header, and the adapter position is used as the index.
            if (section == null) {
                intent.putExtra(ArticleActivity.EXTRA_ARTICLE_IDS, new ArrayList(articleAdapter.getArticles()));
                intent.putExtra(ArticleActivity.EXTRA_SECTION_NAME, currentActivity.getString(R.string.search_results_header_text));
                intent.putExtra(ArticleActivity.EXTRA_CURRENT_INDEX, position);
            } else {
                // The list holds only the section's visible articles, so the index comes from
                // indexOf on that list: for visible ids [a, b, c], tapping b gives 1. indexOf
                // returns -1 if the article was filtered out.
                final ArrayList<String> visibleArticles = Storage.getDataService(currentActivity)
                        .filterVisibleArticles(section.getArticles());
                intent.putExtra(ArticleActivity.EXTRA_ARTICLE_IDS, visibleArticles);
                intent.putExtra(ArticleActivity.EXTRA_SECTION_NAME, section.getName());
                intent.putExtra(ArticleActivity.EXTRA_CURRENT_INDEX,
                        visibleArticles.indexOf(article.getArticleID()));
            }

            // For a photo-gallery section, the ArticleActivity intent built above is replaced
            // completely. If the article needs a subscription, the ArticleActivity intent is kept.
            if (section != null && section.getType() != null
                    && section.getType().equals(Section.TYPE_PHOTO_GALLERY)) {
                if (!article.subscriptionIsRequired()) {
                    intent = PictureGalleryCreator.create(article, currentActivity);
                }                
            }
            return intent;
        }
        // Reached for any item that is neither a Section nor an Article.
        return null;
    }

}
