/*
 * Binds an Article to an ArticleNPView using text fields only. updateView writes the title,
 * synopsis, byline, reference time and section, and chooses the solid or outline bookmark icon
 * from the model's flag. Every click leaves through the application event bus: a card click posts
 * a CardClickedEvent with the item id, a bookmark click flips the flag and icon and then posts
 * BookmarkClicked, and a share posts a ShareEvent and records a share analytics event.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Events.BookmarkClicked;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.ShareEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.ArticleNPView;
import com.squareup.otto.Bus;

/**
 * This class is responsible for <b>Presenting</b> a representation of a single
 * {@link com.evnovex.pressengine.Model.FeedItems.Article} on a
 * {@link com.evnovex.pressengine.Views.HomeTab.ArticleNPView}.

 * This item is responsible for <b>triggering an update</b> of the view,
 * and for handling the model's individual interactions through the {@link Bus}.
 */

public class ArticleItemNPPresenter extends FeedItemPresenter<Article, ArticleNPView>
{
    /**
     * The shared application bus, where every event this presenter emits is posted.
     */
    private Bus mCommunicationBus = PhillyApplication.eventBus;

    public ArticleItemNPPresenter(){}

    @Override
    protected void updateView()
    {
        view().displayArticleTitle(model.getTitle());
        view().displayArticleDescription(model.getSynopsis());
        view().displayArticleAuthor(model.getByline());
        view().displayArticleDate(model.getReferenceTime());
        view().displayArticleSection(model.getSection());

        if(model.isBookmarked())
        {
            view().changeBookmarkIcon(R.drawable.ic_bookmark_solid_24);
        }
        else
        {
            view().changeBookmarkIcon(R.drawable.ic_bookmark_24dp);
        }
    }

    @Override
    public void onCardClicked()
    {
        notifyFeedPresenter();
    }

    @Override
    public void onBookMarkClicked()
    {
        // The icon and flag are flipped before the event is posted. For example, an unbookmarked
        // article gets the solid icon and true, and listeners then read that new state.
        if(model.isBookmarked())
        {
            view().changeBookmarkIcon(R.drawable.ic_bookmark_24dp);
            model.setIsBookMarked(false);
        }
        else
        {
            view().changeBookmarkIcon(R.drawable.ic_bookmark_solid_24);
            model.setIsBookMarked(true);
        }

        notifyMainViewPresenterOfClick();
    }

    @Override
    public void onShareClicked()
    {
        // The event carries the title, URL and formatted publish date, and the analytics share is
        // recorded right after it is posted.
        mCommunicationBus.post(new ShareEvent(model.getTitle(), model.getItemUrl(),
                model.getFormattedPublishDate()));
        FAEventManager.getInstance().recordShareArticle(model);
    }

    @Override
    public void onPositiveButtonClicked(){}
    @Override
    public void onNegativeButtonClicked(){}

    //region Communication

    /**
     * Posts a {@link CardClickedEvent} carrying the id of this item on the {@link Bus}.
     */
    private void notifyFeedPresenter()
    {
        CardClickInfo info = new CardClickInfo();
        info.setItemID(model.getItemId());

        CardClickedEvent event = new CardClickedEvent(info);

        mCommunicationBus.post(event);
    }

    private void notifyMainViewPresenterOfClick()
    {
        // The event wraps the whole model rather than its id, so receivers see the bookmark flag
        // that was just changed.
        BookmarkClicked bookmark = new BookmarkClicked(model);
        mCommunicationBus.post(bookmark);
    }
    //endregion

}
