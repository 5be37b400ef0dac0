/*
 * Pager adapter for a carousel of top-story articles. Each page inflates a card and fills in the
 * title, byline, resized image and bookmark icon, then wires up its taps. A card tap either opens
 * the article URL in the internal web view or posts a CardClickedEvent marked as coming from top
 * stories. Share and bookmark taps post ShareEvent and BookmarkClicked on the application bus, and
 * a share also records an analytics event. getItemPosition returns POSITION_NONE, so after a
 * data-set change the pager rebuilds every page instead of reusing it.
 */
package com.evnovex.pressengine.adapters;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Events.BookmarkClicked;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.ShareEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.CropInfo;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.R;
import com.squareup.otto.Bus;

import java.util.List;

public class TopStoryCarouselAdapter extends PagerAdapter {

    /**
     * Held by reference. Bookmark taps change these Article objects directly, so the caller's list
     * sees the new state.
     */
    private List<Article> mArticles;
    private Bus communicationBus;

    public TopStoryCarouselAdapter(List<Article> articleList) {
        this.mArticles = articleList;
        communicationBus = PhillyApplication.eventBus;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(container.getContext());
        // The view is inflated without attaching and then added explicitly. It is returned as the
        // page key, which is what isViewFromObject compares against.
        View itemView = mLayoutInflater.inflate(R.layout.item_top_story, container, false);
        bindViews(itemView, mArticles.get(position));
        container.addView(itemView);
        return itemView;
    }

    private void bindViews(View itemView, Article article) {
           CardView cardView = itemView.findViewById(R.id.card_view_article);
           TextView tvTitle = itemView.findViewById(R.id.tv_top_story_title);
           ImageView imvArticle = itemView.findViewById(R.id.imv_top_story);
           ImageView imvBookmark = itemView.findViewById(R.id.iv_bookmark);
           ImageView imvShare = itemView.findViewById(R.id.iv_share);
           TextView tvByline = itemView.findViewById(R.id.tv_top_story_byline);
           View bottomDotSpace = itemView.findViewById(R.id.bottom_dot_space);
           // The bottom space is 20dp when there are zero or one articles and 48dp otherwise,
           // measured in pixels for the current density.
           if(mArticles.size() <= 1){
               bottomDotSpace.getLayoutParams().height = (int) Utils.convertDpToPx(20);
           } else{
               bottomDotSpace.getLayoutParams().height = (int) Utils.convertDpToPx(48);
           }
           tvTitle.setText(article.getTitle());
           tvTitle.setContentDescription("Article "+ article.getTitle() + " Link");
           // The byline is hidden when it passes the non-author check.
           if (Utils.isNonAuthor(article.getByline())) {
               tvByline.setVisibility(View.GONE);
           } else {
               tvByline.setText(article.getByline());
               tvByline.setVisibility(View.VISIBLE);
           }

           String imageUrl = article.getImageUrl();
           if (!TextUtils.isEmpty(imageUrl)) {
               imvArticle.setContentDescription(article.getImageCaption() + " Image");
               // This is the full display width from system resources, not the width of the
               // container.
               int screenWidth  = Resources.getSystem().getDisplayMetrics().widthPixels;

               String resizeImageURL = null;
               CropInfo cropInfo = article.getCropInfo();
               // Pick the crop ratio by screen width: 3:2 for mid-size, flex for wide, 1:1 otherwise
               if (cropInfo != null) {
                   // With density 2, 600dp is 1200px and 900dp is 1800px. A 1440px screen gets the
                   // 3:2 crop, 1800px or wider gets the flex crop, and 1080px gets the 1:1 crop.
                   // Every case requests a width of 1200.
                   if (screenWidth >= Utils.convertDpToPx(600.0f) && screenWidth < Utils.convertDpToPx(900.0f)) {
                       resizeImageURL = Utils.generateResizedImageURL(imageUrl, 1200, 0, cropInfo.getRatio3x2());
                   } else if (screenWidth >= Utils.convertDpToPx(900.0f)) {
                       resizeImageURL = Utils.generateResizedImageURL(imageUrl, 1200, 0, cropInfo.getFlexRatio());
                   } else  {
                       resizeImageURL = Utils.generateResizedImageURL(imageUrl, 1200, 0, cropInfo.getRatio1x1());
                   }
               } else {
                   // Without crop info, the URL is still resized but no crop ratio is passed.
                   resizeImageURL = Utils.generateResizedImageURL(imageUrl, 1200, 0, null);
               }
               // Glide loads the resized URL without a fade and center-crops it into the image
               // view.
               Glide.with(itemView.getContext())
                       .load(resizeImageURL)
                       .dontAnimate()
                       .centerCrop()
                       .into(imvArticle);
           } else {
               // With no image URL, the image area is filled with a plain background color
               // instead.
               imvArticle.setBackgroundColor(PhillyApplication.getInstance().getResources().getColor(R.color.black_11));
           }

        // The initial icon reflects the article's current bookmark flag.
        if (article.isBookmarked()) {
            imvBookmark.setImageResource(R.drawable.ic_bookmark_solid_24);
        } else {
            imvBookmark.setImageResource(R.drawable.ic_bookmark_24dp);
        }


           cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The article's subtype decides between opening the URL in the internal web
                    // view and posting a card event for the app to handle.
                    if (Utils.isOpenInWebBrowser(article.getSubtype())) {
                        Utils.openInternalWebView(itemView.getContext(),article.getItemUrl(), false);
                    } else {
                        CardClickInfo cardClickInfo = new CardClickInfo();
                        cardClickInfo.setItemID(article.getItemId());
                        cardClickInfo.setFromTopStories(true);
                        CardClickedEvent event = new CardClickedEvent(cardClickInfo);
                        communicationBus.post(event);
                    }
                }
            });

            imvShare.setImageResource(R.drawable.ic_share_24dp);
            imvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share event carries the title, the URL and the formatted publish date,
                    // and the same tap records the share in analytics.
                    communicationBus.post(new ShareEvent(article.getTitle(), article.getItemUrl(), article.getFormattedPublishDate()));
                    FAEventManager.getInstance().recordCarouselTopStoryArticleShare(article);
                }
            });

            imvBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon and the model flag are flipped together so they stay in agreement.
                    // The updated article is then posted.
                    if (article.isBookmarked()) {
                        imvBookmark.setImageResource(R.drawable.ic_bookmark_24dp);
                        article.setIsBookMarked(false);
                    } else {
                        imvBookmark.setImageResource(R.drawable.ic_bookmark_solid_24);
                        article.setIsBookMarked(true);
                    }
                    notifyMainViewPresenterOfClick(article);
                }
            });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Assumes the root of item_top_story is a FrameLayout, because the object is the view that
        // instantiateItem added.
        container.removeView((FrameLayout) object);
    }

    public void updateList(List<Article> articles) {
        // Swaps the list reference only. The caller must call notifyDataSetChanged for the pages
        // to rebuild.
        mArticles = articles;
    }

    private void notifyMainViewPresenterOfClick(Article article) {
        BookmarkClicked bookmarkClicked = new BookmarkClicked(article);
        communicationBus.post(bookmarkClicked);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by the view itself, so the check is identity.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as gone, which makes notifyDataSetChanged destroy and recreate
        // all pages with the current data.
        return POSITION_NONE;
    }
}
