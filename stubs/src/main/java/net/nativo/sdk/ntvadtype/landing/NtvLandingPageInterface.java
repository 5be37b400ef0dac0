// Stand-in for the Nativo SDK's NtvLandingPageInterface: the views of a sponsored-content page.
package net.nativo.sdk.ntvadtype.landing;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.nativo.sdk.ntvadtype.NtvBaseInterface;

import java.util.Date;

public interface NtvLandingPageInterface extends NtvBaseInterface {
    WebView getContentWebView();

    TextView getTitleLabel();

    TextView getAuthorNameLabel();

    ImageView getPreviewImageView();

    ImageView getAuthorImageView();

    TextView getDateLabel();

    TextView getPreviewTextLabel();

    String formatDate(Date date);

    void contentWebViewOnPageFinished();

    void contentWebViewOnReceivedError(String error);

    boolean contentWebViewShouldScroll();
}
