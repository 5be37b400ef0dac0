/*
 * Binds an Article to an ArticleView that shows a photo. updateView asks the view for its image
 * width and derives the height from ImageSizeCalculator. It then fills in the photo with caption,
 * synopsis and crop info, the title, section, byline, date and the bookmark icon. A card click
 * opens the article URL in the internal web view when the subtype calls for a browser. Otherwise
 * it posts a CardClickedEvent with the item id on the application bus. Bookmark clicks flip the
 * flag and icon and then post BookmarkClicked, and share clicks post a ShareEvent and record
 * analytics.
 */
package com.evnovex.pressengine.Presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evnovex.pressengine.Events.BookmarkClicked;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.ShareEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.ImageSizeCalculator;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.ArticleView;
import com.squareup.otto.Bus;

/**
 * This class is responsible for <b>Presenting</b> a representation of a single
 * {@link com.evnovex.pressengine.Model.FeedItems.Article} on a
 * {@link com.evnovex.pressengine.Views.HomeTab.ArticleView}.

 * This item is responsible for <b>triggering an update</b> of the view,
 * and for handling the model's individual interactions through the {@link Bus}.
 */

public class ArticleItemPresenter extends FeedItemPresenter<Article, ArticleView>
{
    /**
     * Kept only so that card clicks on browser-type articles can open the internal web view.
     */
    private Context mContext;

    private Bus communicationBus = PhillyApplication.eventBus;

    private ImageSizeCalculator sizeCalculator = new ImageSizeCalculator();

    public ArticleItemPresenter(Context context)
    {
        super();

        mContext = context;
    }

    /**
     * Only delegates to the base binding and adds no setup of its own.
     */
    @Override
    public void bindView(@NonNull ArticleView view)
    {
        super.bindView(view);
    }

    @Override
    protected void updateView()
    {
        //define the width and heights
        int width = view().getImageWidth();
        // The height follows the width the view reports at update time, so the photo area scales
        // with the card's image width.
        int height = sizeCalculator.determineImageHeight(width);

        view().displayArticleTitle(model.getTitle());
        view().setPhoto(model.getImageUrl(), model.getImageCaption(), height, model.getSynopsis(),
                model.getCropInfo());
        view().displayArticleSection(model.getSection());
        view().displayArticleAuthor(model.getByline());
        view().displayDate(model.getReferenceTime());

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
        // The flag and icon change before notifyMainViewPresenterOfClick runs, so the posted event
        // carries the new state.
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
        communicationBus.post(new ShareEvent(model.getTitle(), model.getItemUrl(),
                model.getFormattedPublishDate()));
        FAEventManager.getInstance().recordShareArticle(model);
    }

    @Override
    public void onPositiveButtonClicked(){}
    @Override
    public void onNegativeButtonClicked(){}

    //region Communication

    private void notifyFeedPresenter()
    {
        // For browser-type subtypes no CardClickedEvent is posted at all, and the URL opens
        // directly in the internal web view instead.
        if(Utils.isOpenInWebBrowser(model.getSubtype()))
        {
            Utils.openInternalWebView(mContext, model.getItemUrl(), false);
        }
        else
        {
            CardClickInfo info = new CardClickInfo();
            info.setItemID(model.getItemId());

            CardClickedEvent event = new CardClickedEvent(info);

            communicationBus.post(event);
        }


    }

    private void notifyMainViewPresenterOfClick()
    {
        // Posts the model after onBookMarkClicked has already flipped its bookmark flag.
        BookmarkClicked bookmark = new BookmarkClicked(model);
        communicationBus.post(bookmark);
    }
    //endregion

}
