package com.evnovex.pressengine.Views.Nativos;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;

import java.util.Date;

import net.nativo.sdk.ntvadtype.nativead.NtvNativeAdInterface;

/**
* View layout binding
*
*/
public class NativeAd implements NtvNativeAdInterface {

    private TextView vArticleTitle;
    private ImageView vImage;
    private TextView vArticleAuthor;
    private TextView vDate;
    private View view;

    /**
     * Binds the views with the specified items
     * @param view
     */
    @Override
    public void bindViews(View view) {
        this.view = view;
        // The ids here must exist in view_nativo_article_feed_card, the layout returned by
        // getLayout; a missing id leaves the field null.
        vArticleTitle = (TextView) view.findViewById(R.id.headlineArticle);
        vArticleAuthor = (TextView) view.findViewById(R.id.articleAuthor);
        vDate = (TextView) view.findViewById(R.id.dateArticle);
        vImage = (ImageView) view.findViewById(R.id.articleImage);
    }

    /**
     * Returns the view currently in use
     * @return
     */
    @Override
    public View getAdContainerView() {
        return view;
    }

    /**
     * Returns the textview that's supposed to contain the title
     * @return
     */
    @Override
    public TextView getTitleLabel() {
        return vArticleTitle;
    }

    /**
     * Returns the textview that's supposed to contain the author's name
     * @return
     */
    @Override
    public TextView getAuthorLabel() {
        return vArticleAuthor;
    }

    /**
     * Returns the image view that's supposed to contain the image from the content
     * @return
     */
    @Override
    public ImageView getPreviewImageView() {
        return vImage;
    }

    /**
     * Returns the textview that's supposed to contain the date from the condent
     * @return
     */
    @Override
    public TextView getDateLabel() {
        return vDate;
    }

    /**
     * Returns the textview that's supposed to contain the preview text instead of contentText (optional)
     * @return
     */
    @Override
    public TextView getPreviewTextLabel() {
        // Returning null means no preview text view is bound for the feed card.
        return null;
    }

    /**
     * Formats the date as intended
     * @param date
     * @return
     */
    @Override
    public String formatDate(Date date) {
        // This method is suposed to handle date formatting
        // The Date object is passed to this method, allowing you to determine the best way to
        // display date information in your app
        return Utils.formatDisplayDate(date.getTime());
    }

    /**
     * Left empty, so sponsored and unsponsored ads look the same in the feed card.
     */
    @Override
    public void displaySponsoredIndicators(boolean isSponsoredAd) {
            // No sponsored indicators are displayed.
    }

    /**
     * Returns the image view that's supposed to contain the author's profile picture
     * @return
     */
    @Override
    public ImageView getAuthorImageView() {
        // Returning null means no author image view is bound for the feed card.
        return null;
    }

    /**
     * Returns the layout id that's supposed to be set in the beginning
     * @param context
     * @return
     */
    @Override
    public int getLayout(Context context) {
        return R.layout.view_nativo_article_feed_card;
    }
}
