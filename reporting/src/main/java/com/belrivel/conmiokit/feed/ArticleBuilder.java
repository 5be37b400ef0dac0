/*
 * Collects what several feed element handlers report during one parse, and writes each article to
 * Storage once both the articles element and the articles-to-sections element have described it.
 * Handlers record per-article and per-section subscription flags and premium flags here. Once both
 * the sections and existing-articles elements have ended, section flags fill in defaults for
 * articles that gave none. Stored articles are dropped from the in-memory maps, while
 * notifyParseEnd writes the sections and the remaining subscription changes; progress is reported
 * as a running sum of fixed shares.
 */
package com.belrivel.conmiokit.feed;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class accumulates state over the course
 * of a feed parse. It holds information about
 * the current assets segment, and configuration
 * flags and input data from several
 * element handlers, so that a single fully populated
 * Article can be written into the database.
 *
 */
public class ArticleBuilder {

    /**
     * This enum is used to identify which article element handler is
     * invoking the update methods in this class.
     *
     */
    public enum ArticleUpdater {
        /**
         * ArticlesElementHandler passes ARTICLES_ELEMENT and ArticlesToSectionsElementHandler
         * passes ARTICLES_TO_SECTIONS_ELEMENT; an article is written only after both have been
         * seen for its id.
         */
        ARTICLES_ELEMENT,
        ARTICLES_TO_SECTIONS_ELEMENT
    }

    ArticleBuilder(Storage database, FeedParser.ProgressListener progressListener) {
        this.database = database;
        this.progressListener = progressListener;
        // Ids that Storage reports as requiring a subscription before this parse, so
        // writeSubscriptionRequirementsToDatabase can skip articles whose flag did not change.
        preParseSubscriptionArticles = database.getSubscriptionArticles();
    }

    public Map<String, String> getAssets() {
        return assets;
    }

    /**
     * Creates a section on first request and records it in both the id map and sectionList.
     * Repeated ids therefore share one Section, and sectionList keeps first-seen order for
     * putSections.
     */
    public Section getSection(String id) {
        Section section = sections.get(id);

        if (section == null) {
            section = new Section();
            section.setSectionId(id);
            sections.put(id, section);
            sectionList.add(section);
        }

        return section;
    }

    /**
     * Creates an article on first request. Because notifyArticleUpdated removes stored articles, a
     * later request for an id already stored yields a new, empty Article.
     */
    public Article getArticle(String id) {
        Article article = articles.get(id);

        if (article == null) {
            article = new Article();
            article.setArticleID(id);
            articles.put(id, article);
        }

        return article;
    }

    public void setArticlePremium(String articleId, boolean isPremium) {
        articlePremiumStates.put(articleId, new Boolean(isPremium));
    }

    private boolean isArticlePremium(String articleId) {
        Boolean isPremium = articlePremiumStates.get(articleId);
        // An article with no recorded premium flag counts as not premium.
        return isPremium != null ? isPremium.booleanValue() : false;
    }

    public void setArticleRequiresSubscription(String articleId, boolean requires) {
        articleSubscriptionRequirements.put(articleId, new Boolean(requires));
    }

    public void setSectionRequiresSubscription(String sectionId, boolean requires) {
        sectionSubscriptionRequirements.put(sectionId, new Boolean(requires));
    }

    private void writeSubscriptionRequirementsToDatabase() {
        for (Map.Entry<String,Boolean> entry : articleSubscriptionRequirements.entrySet()) {
            String articleId = entry.getKey();
            boolean requires = entry.getValue().booleanValue();

            // Writes only changes against the pre-parse set. An article that now requires a
            // subscription and was already in the set causes no update, and neither does one that
            // does not require it and was absent.
            if (requires != preParseSubscriptionArticles.contains(articleId)) {
                database.updateArticleField(articleId, "requires_subscription", Integer.valueOf(requires ? 1 : 0));
            }
        }

    }

    private boolean doesArticleRequireSubscription(String articleId) {
        Boolean requires = articleSubscriptionRequirements.get(articleId);
        return requires != null ? requires.booleanValue() : false;
    }

    public void notifySectionsElementParsed() {
        sectionsElementParsed = true;
        // Subscription data is combined once both the sections and existing-articles elements have
        // ended; whichever of the two notifications arrives second triggers it.
        if (existingArticlesElementParsed) {
            combineSubscriptionRequirementData();
        }
        notifyProgress(SECTIONS_PROGRESS);
    }

    private void notifyProgress(double newProgress) {
        // With no listener the running total is not accumulated at all.
        if (progressListener != null) {
            progress += newProgress;
            progressListener.onProgress(progress);
        }
    }

    public void notifyExistingArticlesElementParsed() {
        existingArticlesElementParsed = true;

        if (sectionsElementParsed) {
            combineSubscriptionRequirementData();
        }
        notifyProgress(EXISTING_ARTICLES_PROGRESS);
    }

    public void notifyArticlesToSectionsElementParsed() {
        notifyProgress(ARTICLES_TO_SECTIONS_PROGRESS);
    }

    /**
     * Gives a default to every article that is listed in some section but has no explicit
     * requirement, then merges those defaults into articleSubscriptionRequirements. The section
     * flags are not needed afterwards, and the final map size becomes the divisor for per-article
     * progress.
     */
    private void combineSubscriptionRequirementData() {
        Map<String, Boolean> articlesToCheck = getArticlesThatDidNotDefineSubscriptionRequirement();
        setDefaultSubscriptionStatusFromSections(articlesToCheck);

        // Now copy the final default values to the articleSubscriptionRequirements map
        for (Map.Entry<String, Boolean> entry : articlesToCheck.entrySet()) {
            articleSubscriptionRequirements.put(entry.getKey(), entry.getValue());
        }
        sectionSubscriptionRequirements.clear(); // Free up some memory
        maxNumArticlesToParse = articleSubscriptionRequirements.size();
    }

    private Map<String, Boolean> getArticlesThatDidNotDefineSubscriptionRequirement() {
        Map<String, Boolean> articlesToCheck = new HashMap<String, Boolean>();

        // First, gather all articles that did not define a subscription requirement in the extisting articles element
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            for (String articleId : section.getArticles()) {
                // Each such id starts as false; an id listed in several sections is added once,
                // because the map key repeats.
                if (!articleSubscriptionRequirements.containsKey(articleId)) {
                    articlesToCheck.put(articleId, new Boolean(false));
                }
            }
        }

        return articlesToCheck;
    }

    private void setDefaultSubscriptionStatusFromSections(Map<String, Boolean> articlesToCheck) {
        // Now cycle throught he sections and for each article check the section definition
        // and mark any article with a requires_subscribtion section definition as required
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();

            Boolean sectionRequires = sectionSubscriptionRequirements.get(section.getSectionId());

            for (String sectionArticleId : section.getArticles()) {
                // The value is OR-ed across sections. An article in one section flagged false and
                // another flagged true ends as true, whatever the iteration order.
                Boolean articleRequires = articlesToCheck.get(sectionArticleId);

                // Articles that defined their own requirement are absent from articlesToCheck and
                // are left alone; sections without a recorded flag contribute nothing.
                if (articleRequires == null || sectionRequires == null) {
                    continue;
                }

                // Set the subscription requirement as the combination of the current information
                // and the subscription definition for this section.
                articlesToCheck.put(sectionArticleId, articleRequires || sectionRequires);
            }
        }
    }

    /**
     * The order of the two updaters does not matter: the article is completed by whichever call
     * puts its id into both update sets.
     */
    public void notifyArticleUpdated(String articleId, ArticleUpdater updater) {
        if (updater == ArticleUpdater.ARTICLES_ELEMENT) {
            articlesElementUpdates.add(articleId);
        } else if (updater == ArticleUpdater.ARTICLES_TO_SECTIONS_ELEMENT) {
            articlesToSectionsUpdates.add(articleId);
        }

        if (articlesElementUpdates.contains(articleId) && articlesToSectionsUpdates.contains(articleId)) {
            Article article = articles.get(articleId);
            // Section defaults are included only if combineSubscriptionRequirementData has already
            // run; otherwise an article without an entry is stored as not requiring a
            // subscription.
            article.setRequiresSubscription(doesArticleRequireSubscription(articleId));
            article.setIsPremium(isArticlePremium(articleId));
            // After putArticle, all per-article state for this id is discarded. Dropping the
            // requirement entry also keeps writeSubscriptionRequirementsToDatabase from writing
            // this article again at parse end.
            database.putArticle(article);

            // No more information is needed for this article, so free up some memory
            articleSubscriptionRequirements.remove(articleId);
            articlesElementUpdates.remove(articleId);
            articlesToSectionsUpdates.remove(articleId);
            articles.remove(articleId);
            notifyProgress(calculateSingleArticleProgress());
        }
    }

    private double calculateSingleArticleProgress() {
        // For example, 13 requirement entries make each completed article add 0.65 / 13 = 0.05 to
        // progress.
        return ARTICLES_PROGRESS/maxNumArticlesToParse;
    }

    public void notifyParseEnd() {
        // All articles have been parsed, write remaining info into the database
        database.putSections(sectionList);
        // Subscription flags still pending are those of articles never completed, plus defaults;
        // they are written after the sections.
        writeSubscriptionRequirementsToDatabase();

        if (progressListener != null) {
            // Reports 0.95 as an absolute value, not as an addition, so the final value does not
            // depend on how many shares were actually added.
            progressListener.onProgress(0.95);
        }
    }

    /**
     * Shares of overall progress: 0.1 each for sections, existing articles and
     * articles-to-sections, plus 0.65 split evenly over articles, for 0.95 in total.
     */
    private final static double SECTIONS_PROGRESS = 0.1;
    private final static double EXISTING_ARTICLES_PROGRESS = 0.1;
    private final static double ARTICLES_PROGRESS = 0.65;
    private final static double ARTICLES_TO_SECTIONS_PROGRESS = 0.1;

    private boolean sectionsElementParsed = false;
    private boolean existingArticlesElementParsed = false;
    private Storage database;

    private Map<String, String> assets = new HashMap<String, String>();
    private Map<String, Section> sections = new HashMap<String, Section>();
    private Map<String, Article> articles = new HashMap<String, Article>();
    private List<Section> sectionList = new ArrayList<Section>();
    private Map<String, Boolean> sectionSubscriptionRequirements = new HashMap<String, Boolean>();
    /**
     * Entries are removed as articles are stored; the rest are written at parse end.
     */
    private Map<String,Boolean> articleSubscriptionRequirements = new HashMap<String, Boolean>();
    private Map<String, Boolean> articlePremiumStates = new HashMap<String, Boolean>();

    /**
     * Ids reported by one updater whose article is not yet complete; an id present in both sets
     * triggers the write.
     */
    private Set<String> articlesElementUpdates = new HashSet<String>();
    private Set<String> articlesToSectionsUpdates = new HashSet<String>();

    private Set<String> preParseSubscriptionArticles = new HashSet<String>();

    private double progress = 0;
    private FeedParser.ProgressListener progressListener;
    private int maxNumArticlesToParse;
}
