package com.evnovex.pressengine.Views.Nativos;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;

import java.util.Date;

import net.nativo.sdk.ntvadtype.landing.NtvLandingPageInterface;

/**
 * View layout binding
 */
public class LandingPage implements NtvLandingPageInterface {

    private TextView vArticleHeadline;
    private TextView vArticleDate;
    private ImageView articleImage;
    private TextView vArticleByline;
    private WebView mContentWebView;
    private View view;


    /**
     * Binds the views with the specified items
     * @param view
     */
    @Override
    public void bindViews(View view) {
        this.view = view;
        vArticleHeadline = (TextView) view.findViewById(R.id.detailHeadline);
        vArticleDate =(TextView) view.findViewById(R.id.detailDate);
        articleImage = (ImageView) view.findViewById(R.id.detailImage);
        vArticleByline = (TextView) view.findViewById(R.id.detailByLine);
        mContentWebView = (WebView) view.findViewById(R.id.articleDetail);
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
     * Returns the webview that's supposed to contain the content
     * @return
     */
    @Override
    public WebView getContentWebView() {
        return mContentWebView;
    }

    /**
     * Returns the textview that's supposed to contain the title
     * @return
     */
    @Override
    public TextView getTitleLabel() {
        return vArticleHeadline;
    }

    /**
     * Returns the textview that's supposed to contain the author's name
     * @return
     */
    @Override
    public TextView getAuthorNameLabel() {
        return vArticleByline;
    }

    /**
     * Returns the image view that's supposed to contain the image from the content
     * @return
     */
    @Override
    public ImageView getPreviewImageView() {
        return articleImage;
    }

    /**
     * Returns the textview that's supposed to contain the date from the condent
     * @return
     */
    @Override
    public TextView getDateLabel() {
        return vArticleDate;
    }

    /**
     * Returns the textview that's supposed to contain the preview text instead of contentText (optional)
     * @return
     */
    @Override
    public TextView getPreviewTextLabel() {
        // Returning null means no separate preview text view is bound.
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
        addByArticleByline();
        // Calls addByArticleByline first, so a byline filled in before the date is already
        // prefixed and the content WebView gets its link handler. The pattern gives e.g. "MARCH 5,
        // 2018 - 3:07 PM" once upper-cased.
        return Utils.formatDate(date.getTime(),"MMMM d, yyyy - h:mm a").toUpperCase();
    }

    /**
     * Returns the image view that's supposed to contain the author's profile picture
     * @return
     */
    @Override
    public ImageView getAuthorImageView() {
        // Returning null means no author image view is bound.
        return null;
    }

    /**
     * Executed when the page the content is supposed to be displayed on, is finished
     */
    @Override
    public void contentWebViewOnPageFinished() {
        // Runs again after the content loads, since the byline text may only arrive with the
        // content; the "by " check keeps the prefix from doubling.
        addByArticleByline();
    }

    /**
     * Prefixes the byline with "by " and makes http(s) links open inside the app
     */
    private void addByArticleByline(){
        // Relies on bindViews having run first; before that vArticleByline and mContentWebView are
        // null.
        String byLine = vArticleByline.getText().toString();
        if (!TextUtils.isEmpty(byLine)){
            // Guards against repeated calls from formatDate and contentWebViewOnPageFinished,
            // which would otherwise give "by by ...".
            if (!byLine.startsWith("by ")){
                byLine = "by " + byLine;
                vArticleByline.setText(byLine);;
            }
        }
        // Replaces any client set on the WebView each time this runs, so only the last one set
        // handles link taps.
        mContentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)){
                    Utils.openInternalWebView(view.getContext(), url, false);
                }

                // Returning true cancels every navigation inside the content WebView; http(s)
                // links go to the internal viewer and all other schemes are dropped.
                return true;
            }

            // The request-based overload is called on API 24 and up; the String overload covers
            // older devices, and both apply the same rule.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (URLUtil.isHttpsUrl(request.getUrl().toString()) || URLUtil.isHttpUrl(request.getUrl().toString())){
                    Utils.openInternalWebView(view.getContext(), request.getUrl().toString(), false);
                }

                return true;
            }
        });
    }

    /**
     * Shows the error received while loading the content
     * @param error
     */
    @Override
    public void contentWebViewOnReceivedError(String error) {
        // Uses the WebView's context, so bindViews must have run before an error is reported.
        Toast.makeText(mContentWebView.getContext(),error,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the layout id that's supposed to be set in the beginning
     * @param context
     * @return
     */
    @Override
    public int getLayout(Context context) {
        return R.layout.activity_sponsored_content;
    }

    /**
     * Returns wheter or not the content text should be scrollable
     * @return
     */
    @Override
    public boolean contentWebViewShouldScroll() {
        return true;
    }
}
