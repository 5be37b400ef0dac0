/*
 * Binds an article card that has no image view: the constructor finds the headline, description,
 * author, section, date and bookmark views and routes card, bookmark and share taps to the bound
 * FeedItemPresenter. The presenter then pushes data in through the ArticleNPView methods, which
 * render HTML titles and descriptions, format the timestamp and hide the author line when Utils
 * reports no author.
 */
package com.evnovex.pressengine.Views.HomeTab;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;

/**
 * This class represent for Article Item View Holder
 * This class is base on the RecyclerView.ViewHolder
 *
 * @extend FeedItemViewHolder
 * @implements ArticleNPView
 */
public class ArticleItemNPViewHolder extends FeedItemViewHolder implements ArticleNPView {

    /**
     * Views of Article Item Holder are constructed with following properties
     */
    private TextView vArticleHeadline;
    private TextView vArticleDescription;
    private TextView vArticleAuthor;
    private TextView vDate;
    private TextView vArticleSection;
    private ImageButton vBookmark;

    public ArticleItemNPViewHolder(View v) {
        super(v);
        CardView cardView = (CardView) v.findViewById(R.id.cardViewArticleNP);
        // No null check on the presenter here, so a tap before bindPresenter would throw.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedItemPresenter.onCardClicked();
            }

        });
        vArticleHeadline = (TextView) v.findViewById(R.id.headlineArticleNP);
        vArticleDescription = (TextView) v.findViewById(R.id.descriptionArticleNP);
        vArticleAuthor = (TextView) v.findViewById(R.id.articleAuthorNP);
        vArticleSection = (TextView) v.findViewById(R.id.articleSectionNP);
        vDate = (TextView) v.findViewById(R.id.dateArticleNP);
        vBookmark = (ImageButton) v.findViewById(R.id.bookmarkICNP);
        vBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedItemPresenter.onBookMarkClicked();
            }
        });
        ImageButton vShare = (ImageButton) v.findViewById(R.id.shareICNP);
        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedItemPresenter.onShareClicked();
            }
        });
        // Before Lollipop, CardView pads its content to clear the rounded corners; turning that
        // off keeps content flush with the card edges.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardView.setPreventCornerOverlap(false);
        }
    }

    /**
     * this method used to display article title
     *
     * @param articleTitle: title as HTML
     */
    @Override
    public void displayArticleTitle(String articleTitle) {
        // API 24 added the flags overload; FROM_HTML_MODE_LEGACY matches what the older
        // single-argument call below produces.
        if (Build.VERSION.SDK_INT >= 24) {
            vArticleHeadline.setText(Html.fromHtml(articleTitle, Html.FROM_HTML_MODE_LEGACY));
        } else {
            vArticleHeadline.setText(Html.fromHtml(articleTitle));
        }
    }

    @Override
    public void displayArticleDescription(String articleDescription) {
        if (Build.VERSION.SDK_INT >= 24) {
            vArticleDescription.setText(Html.fromHtml(articleDescription, Html.FROM_HTML_MODE_LEGACY));
        } else {
            vArticleDescription.setText(Html.fromHtml(articleDescription));
        }
    }

    @Override
    public void displayArticleDate(long timeStamp) {
        // When formatting returns null the old text stays, which on a recycled card can be the
        // previous item's date.
        String displayDateFormat = Utils.formatDisplayDate(timeStamp);
        if (displayDateFormat != null)
            vDate.setText(displayDateFormat);
    }

    @Override
    public void displayArticleAuthor(String articleAuthor) {
        // Visibility is set in both branches because a recycled view may still be GONE from an
        // earlier item.
        if (Utils.isNonAuthor(articleAuthor)) {
            vArticleAuthor.setVisibility(View.GONE);
        } else {
            vArticleAuthor.setText(articleAuthor);
            vArticleAuthor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void displayArticleSection(String articleSection) {
        vArticleSection.setText(articleSection);
    }

    @Override
    public void changeBookmarkIcon(int resource) {
        vBookmark.setImageResource(resource);
    }

    /**
     * Nothing to release; this card loads no media.
     */
    @Override
    public void resetCard() {

    }

}
