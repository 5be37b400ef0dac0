package com.evnovex.pressengine.Presenters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.pressengine.Events.ArticleBMStatusEvent;
import com.evnovex.pressengine.Events.DetailTouchEvent;
import com.evnovex.pressengine.Events.NormalScrollEvent;
import com.evnovex.pressengine.Events.PageSwipeEvent;
import com.evnovex.pressengine.Events.TextSizeChangeEvent;
import com.evnovex.pressengine.Events.TopOfPageEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.MostReadSections;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailView;
import com.google.android.gms.ads.AdSize;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for being the model controller for the ArticleDetailFragment
 * and it's ArticleDetailView. It works to coordinate the sending of data and interacting
 * with that data to the view within the ArticleDetailView.
 */

public class ArticleDetailPresenter extends BasePresenter<Article, ArticleDetailView> implements
        NestedScrollView.OnScrollChangeListener
{
    private Context fragmentContext;

    /**
     * Zero means the layout height has not been measured yet; onScrollChange uses it to record the
     * 0% depth event once.
     */
    private int totalViewHeight = 0; //This needs to be updated upon each fragment we get in order to
                                    //make scroll depth tracking accurate from FA
    private int currentArticleDeepScroll = Constants.SCROLL_DEPTH.DEPTH_0;

    //Detection for whether this current fragment is already visible or not in order to track Deep Scroll
    //options from the Feed using a Deep Scroll (every 25% triggers an event).
    private boolean isCommunicationBusRegistered = false;
    private boolean isBottomViewDisplayed = false;
    private boolean isArticleVisible = false;

    private Bus communicationBus = PhillyApplication.eventBus;

    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<Float> fontSize = new ArrayList<>();

    private FAEventManager faEventManager = FAEventManager.getInstance();
    private DataModelController mDataModelController = DataModelController.getInstance();

    private CategoryItem currentCategory;
    private MostReadSections mMostReadSections;

    public ArticleDetailPresenter(CategoryItem currentCategory)
    {
        this.currentCategory = currentCategory;
        mMostReadSections = new MostReadSections();
    }

    public boolean isArticleVisible(){ return isArticleVisible; }

    public CategoryItem getCurrentCategory()
    {
        return currentCategory;
    }
    //region Setup Bindings

    @Override
    public void setModel(Article item)
    {
        model = item;
    }

    public void registerTextViews(List<TextView> views)
    {
        if(textViews == null) textViews = new ArrayList<>();

        for(TextView view:views)
        {
            if(!textViews.contains(view))
            {
                textViews.add(view);

                // Stored in sp-like units (px divided by density), so later resizing starts from
                // the size the view had when registered.
                float size = (view.getTextSize() / fragmentContext.getResources().getDisplayMetrics().density);

                fontSize.add(size);
            }
        }
    }
    /**
     * Only textViews is cleared, and fontSize keeps its entries, so the two lists no longer line up
     * by index after this call.
     */
    public void unregisterTextViews()
    {
        textViews.clear();
    }
    public void setContext(Context context)
    {
        fragmentContext = context;
    }

    //endregion

    //region Handle User Interactions

    public void fragmentTouched()
    {
       communicationBus.post(new DetailTouchEvent());
    }
    public void registerCommunicationBus()
    {
        communicationBus.register(this);

        isCommunicationBusRegistered = true;

    }
    public void unRegisterCommunicationBus()
    {
        // Guard so unregistering twice, or before registering, does not reach the bus.
        if(isCommunicationBusRegistered)
        {
            communicationBus.unregister(this);
            isCommunicationBusRegistered = false;
        }
    }


    @Subscribe
    public void receiveTextChangeRequests(TextSizeChangeEvent event)
    {
        int percentSize = event.getSizeDifference();

        view().changeTextZoom(percentSize);

        //Registered TextViews are resized manually
        for(int i = 0; i < textViews.size(); i++)
        {
            TextView view = textViews.get(i);
            // Starts from the size stored at registration, so repeated changes do not compound.
            float newSize = calculateTextSize(fontSize.get(i), percentSize);
            view().changeTextViewSize(view.getId(), newSize);
        }

        String percent = percentSize + " %";

        view().showToastMessage(percent, Toast.LENGTH_LONG);
    }

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        //NOTE
        //THIS ONLY CALCULATES THE SCROLL DEPTH FOR A USER SCROLLING DOWN THE PAGE - THIS ISNT MEANT
        //TO TRACK USER REGRESSION

        if(isArticleVisible)
        {
            if(scrollY - oldScrollY > 0)
            {
                //This can't be in onCreateView because we don't know that the child layouts have been constructed.
                //We need this so we can calculate new heights for the final dimension of the full layout.
                if(totalViewHeight == 0) recordArticleDeepScroll(Constants.SCROLL_DEPTH.DEPTH_0);

                // Measured on every downward scroll because the content height can grow as the
                // body loads.
                totalViewHeight = view.getChildAt(0).getMeasuredHeight();
                // Percent of the content seen. Example: viewport 800 + scrollY 1200 over height
                // 4000 gives 50.
                int value = (view.getMeasuredHeight() + scrollY) * 100/totalViewHeight;
                recordArticleDeepScroll(value);
            }
        }

        // This runs whether or not the article is visible, including for upward scrolls.
        if(scrollY == 0)
        {
            //Top of the page
            communicationBus.post(new TopOfPageEvent());
        }
        else
        {
            communicationBus.post(new NormalScrollEvent());
        }

        if(view() != null) view().checkIsAdsInView();
    }

    public void articleVisible(boolean bodyLoaded)
    {
        communicationBus.post(new ArticleBMStatusEvent(model.isBookmarked()));

        // The body is fetched only for articles shown in the app that have no content elements yet
        // and have not been loaded; the rest count as visible straight away.
        if((!Utils.isOpenInWebBrowser(model.getSubtype())) //Logic to check if the content should be loaded.
                && !bodyLoaded
                && ((model.getContentElementList() == null)
                    || (model.getContentElementList() != null && model.getContentElementList().size() <=0)))
        {
            //save the model for later when the network returns.
            mDataModelController.registerArticleDetailPresenter(this);

            //now ask for the content from the network.
            mDataModelController.requestArticleBody(fragmentContext, model.getItemId());
        }
        else
        {
            isArticleVisible = true;

            faEventManager.setCurrentArticleTitle(model.getTitle());
            faEventManager.recordManualScreenView(Constants.ScreenId.ARTICLE_DETAIL, model);

            faEventManager.recordViewItem(model);

            //Checks to see if this is the users first time viewing an article on their device,
            //records an event if so.
            SharedPreferencesManager prefsManager = SharedPreferencesManager.getInstance();
            // The first-article event is recorded once per device, because the preference flag is
            // set before the event.
            if(!prefsManager.getFirstOpenArticle())
            {
                prefsManager.setFirstOpenArticle();
                faEventManager.recordFirstViewArticle(model);
            }

            //General Event for Article
            faEventManager.recordFeedArticleVisit(model);

            if(model.isTopStory()) faEventManager.recordCarouselTopStoryArticleOpen(model);

            communicationBus.post(new PageSwipeEvent());

            if(view() != null) view().retrieveArticle(model);
        }
    }


    //endregion

    //region Gson Model Persistence Callbacks

    public void displayBottomView()
    {
        // The share button and the ad are set up once; contentDoneLoading still runs on every
        // call.
        if(view()!=null && !isBottomViewDisplayed)
        {
            isBottomViewDisplayed = true;
            view().showButtonShare();

            if(PrefsDebugModeManager.getInstance().isEnableArticleAds())
            {
                if(fragmentContext != null)
                {
                    view().loadAd(AdSize.MEDIUM_RECTANGLE, Utils.getAdUnit(
                            model.getPrimarySection(),
                            model.getSubSection(),
                            model.getSubSubSection(),
                            false));
                }
                else
                {
                    // Used when there is no context to resolve a section-specific ad unit.
                    view().loadAd(AdSize.MEDIUM_RECTANGLE, "YOUR_AD_UNIT_ID");
                }

            }

        }
        contentDoneLoading();
    }
    public void disableProgressBar()
    {
        if(view() != null)
        {
            view().hideProgressBar();
        }
    }
    public void contentDoneLoading()
    {
        if(view() != null)
        {
            view().showBottomLogo();
        }
    }

    //endregion

    //region Utility Methods

    private float calculateTextSize(float oldSize, int percentage)
    {
        double value = oldSize;
        double convert = .1* value;

        int difference = Math.abs(percentage - 100);
        int loops = difference/10;

        for(int i = 0; i < loops; i++)
        {
            if(percentage > 100) value+= convert;
            else value -= convert;
        }

        return (float) value;
    }

    //endregion

    @Override
    public void updateView()
    {
        if(view() ==null) return;

        if(Utils.isOpenInWebBrowser(model.getSubtype()))
        {
            view().loadBodyLongFormArticle(model);
        }
        else
        {
            view().showArticleBody(model);
        }

        //Setup the font size of the Article if needed
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragmentContext);
        int webViewPercentage = sharedPreferences.getInt("webViewFontSize", 100);

        //Standard TextView has to be changed manually
        for(int i = 0; i < textViews.size(); i++)
        {
            TextView view = textViews.get(i);

            int id = view.getId();

            float newSize = calculateTextSize(fontSize.get(i), webViewPercentage);
            view().changeTextViewSize(id, newSize);
        }

        view().changeTextZoom(webViewPercentage);

        view().showHeadline(model.getTitle());
        view().showArticleSection(model.getSection());
        view().showArticleDate(model.getReferenceTime());

        //Article ByLine
        if( model.getByline() == null || model.getByline().compareTo("") ==0)
        {
            view().hideArticleByLine();
        }
        else
        {
            view().showArticleByLine(model.getByline());
        }

        //If showArticleImage, then it will most likely make the
        //imageCredit a necessity to show to the viewer of the article.
        if(model.getImageUrl() != null)
        {
            view().showArticleImage(model.getImageUrl(), model.getCropInfo());

            String credit = model.getImageCredit();
            if(credit == null ||credit.isEmpty())
            {
                view().shrinkCreditView();
            }
            else
            {
                view().showImageCredit(model.getImageCredit());
            }
        }
        else
        {
            view().shrinkImageView();
            view().shrinkCreditView();
        }
    }

    /**
     * Fires when the depth reaches the next threshold and then moves it up by 25. A jump reaches
     * only one threshold per call, and later scrolls catch up on the rest.
     */
    private void recordArticleDeepScroll(int value)
    {
        if(value >= currentArticleDeepScroll)
        {
            Log.d("Philly", "Feed deep scroll: " + currentArticleDeepScroll);


            faEventManager.recordScrollDepthArticle(currentArticleDeepScroll, model);

            switch(currentArticleDeepScroll)
            {
                case Constants.SCROLL_DEPTH.DEPTH_0:
                    currentArticleDeepScroll = Constants.SCROLL_DEPTH.DEPTH_25;
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_25:
                    currentArticleDeepScroll = Constants.SCROLL_DEPTH.DEPTH_50;
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_50:
                    currentArticleDeepScroll = Constants.SCROLL_DEPTH.DEPTH_75;
                    break;
                case Constants.SCROLL_DEPTH.DEPTH_75:
                    // The count update runs off the main thread once the reader reaches 75%.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            mMostReadSections.updatedNumberOfReadSection(model);
                        }
                    });
                    currentArticleDeepScroll = Constants.SCROLL_DEPTH.DEPTH_100;
                    break;
                // This case falls through into default; both set 125, which is above any
                // threshold, so no more depth events are recorded.
                case Constants.SCROLL_DEPTH.DEPTH_100: currentArticleDeepScroll = 125;
                default:
                    currentArticleDeepScroll = 125;
                    break;
            }

            // The bottom view is shown once the 25% threshold has been passed and the next one is
            // 50 or more.
            if(currentArticleDeepScroll >=Constants.SCROLL_DEPTH.DEPTH_50)
            {
                displayBottomView();
            }

        }
    }

    public void shareArticle(Context context)
    {
        ((ArticleDetailActivity)context).shareCurrentArticle(model.getTitle(), model.getItemUrl());
        faEventManager.recordShareArticle(model);

        //If this article was in the Carousel when the user shared it, report a separate shared event.
        if(model.isTopStory()) faEventManager.recordCarouselTopStoryArticleShare(model);

    }

    public void manualTrackScreen(Activity activity, String screenName)
    {
        faEventManager.manualTrackScreen(activity, screenName);
    }
}
