package com.evnovex.pressengine.Views.HomeTab;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.CropInfo;
import com.evnovex.pressengine.R;

/**
 * This class represent for Article Item View Holder
 * This class is base on the RecyclerView.ViewHolder
 *
 * @extend FeedItemViewHolder
 * @implements ArticleView
 */
public class ArticleItemViewHolder extends FeedItemViewHolder implements ArticleView {

    /**
     * Views of Article Item Holder are constructed with following properties
     */
    private CardView vCardView;
    private TextView vArticleTitle;
    private TextView vArticleAuthor;
    private TextView vDate;
    private ImageView vImage;
    private TextView vSynopsis;
    private TextView vSection;
    private ImageButton vBookmark;

    public ArticleItemViewHolder(View v) {
        super(v);
        vCardView = (CardView) v.findViewById(R.id.card_view_article);
        vCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded against a missing presenter, unlike the bookmark and share listeners.
                if (feedItemPresenter != null) feedItemPresenter.onCardClicked();
            }

        });
        vArticleTitle = (TextView) v.findViewById(R.id.headlineArticle);
        vArticleAuthor = (TextView) v.findViewById(R.id.articleAuthor);
        vDate = (TextView) v.findViewById(R.id.dateArticle);
        vImage = (ImageView) v.findViewById(R.id.articleImage);
        vSynopsis = (TextView) v.findViewById(R.id.synopsisArticle);
        vSection = (TextView) v.findViewById(R.id.articleSection);
        vBookmark = (ImageButton) v.findViewById(R.id.bookmarkIC);

        vBookmark.setVisibility(View.VISIBLE);
        vBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that follow the previous one too quickly, so double taps do not
                // toggle twice or share twice.
                if (Utils.isFasterTap()) {
                    return;
                }
                feedItemPresenter.onBookMarkClicked();
            }
        });
        ImageButton vShare = (ImageButton) v.findViewById(R.id.shareIC);
        vShare.setVisibility(View.VISIBLE);
        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFasterTap()) {
                    return;
                }
                feedItemPresenter.onShareClicked();
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vCardView.setPreventCornerOverlap(false);
        }
    }

    /**
     * Returns the full display width in pixels; requires the card's context to be an Activity or
     * the cast fails.
     */
    @Override
    public int getImageWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) (vCardView.getContext())).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * this method used to display Article Title
     *
     * @param articleTitle
     */
    @Override
    public void displayArticleTitle(String articleTitle) {
        if (Build.VERSION.SDK_INT >= 24) {
            vArticleTitle.setText(Html.fromHtml(articleTitle, Html.FROM_HTML_MODE_LEGACY));
        } else {
            vArticleTitle.setText(Html.fromHtml(articleTitle));
        }
        // The raw title, including any HTML, goes into the accessibility text.
        vArticleTitle.setContentDescription("Article " + articleTitle + " Link");
    }

    /**
     * this method used to display Article's Author Name
     *
     * @param articleAuth
     */
    @Override
    public void displayArticleAuthor(String articleAuth) {
        if (Utils.isNonAuthor(articleAuth)) {
            vArticleAuthor.setVisibility(View.GONE);
        } else {
            vArticleAuthor.setText(articleAuth);
            vArticleAuthor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * this method used to display date for article
     *
     * @param timestamp
     */
    @Override
    public void displayDate(long timestamp) {
        String convertDate = Utils.formatDisplayDate(timestamp);
        if (convertDate != null)
            vDate.setText(convertDate);
    }

    /**
     * this method used to display the image for Article
     * if article's image URL is empty, synopsis text would be displayed
     *
     * @param imageUrl
     * @param altText
     * @param imageHeight
     * @param synopsis
     * @param crop
     */
    @Override
    public void setPhoto(final String imageUrl, final String altText, int imageHeight, final String synopsis, CropInfo crop) {

        // With an image URL the synopsis is hidden; otherwise the synopsis replaces the image.
        if (!TextUtils.isEmpty(imageUrl)) {
            vSynopsis.setVisibility(View.GONE);
            String resizedImageUrl = null;
            if (crop != null) {
                // Asks for a 600-pixel-wide image, using the 3:2 crop when crop info exists;
                // imageHeight is not used here.
                resizedImageUrl = Utils.generateResizedImageURL(imageUrl, 600, 0, crop.getRatio3x2());
            } else {
                resizedImageUrl = Utils.generateResizedImageURL(imageUrl, 600, 0, null);
            }
            // Loads with the application context, so the request is not bound to an activity
            // lifecycle.
            Glide.with(PhillyApplication.getInstance())
                    .load(resizedImageUrl)
                    .dontAnimate()
                    .centerCrop()
                    .into(vImage);
            vImage.setBackgroundColor(Color.TRANSPARENT);
            vImage.setVisibility(View.VISIBLE);
            vImage.setContentDescription(altText + " Image");
        } else {
            vImage.setVisibility(View.GONE);
            vSynopsis.setText(synopsis);
            vSynopsis.setVisibility(View.VISIBLE);
        }
    }

    /**
     * this method used to display section title for article
     *
     * @param articleSection section name
     */
    @Override
    public void displayArticleSection(String articleSection) {
        vSection.setText(articleSection);
        vSection.setContentDescription("Section " + articleSection + " Link");
    }

    /**
     * this method used to change the bookmark icon
     *
     * @param resBookmark
     */
    @Override
    public void changeBookmarkIcon(int resBookmark) {
        vBookmark.setImageResource(resBookmark);
    }

    @Override
    public void resetCard() {
    }

}
