/*
 * Shows one web page inside the app and lets the user browse on from it. onCreate picks the
 * address, wires the close button, a progress bar and a title that follows the loaded page, then
 * either restores the history saved before a recreate or loads the address. Back steps through the
 * page history before closing, and closing a task that a notification started first opens the
 * launcher screen.
 */
package com.evnovex.pressengine.Views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.Auth.LauncherActivity;

/**
 * The in-app browser: a page of the settings ("webviewTopic", the settings key of the page) or any
 * address (Utils.WEBVIEW_URL_KEY). Links stay in it.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Intent extra holding a settings page key; topicUrl turns it into an address.
     */
    public static final String WEBVIEW_TOPIC_KEY = "webviewTopic";

    private WebView mWebView;
    /**
     * Read once in onCreate; close() uses it to decide whether the launcher must be started before
     * finishing.
     */
    private boolean isFromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        isFromNotification = getIntent().getBooleanExtra(Utils.FROM_NOTIFICATION_KEY, false);
        String url = getIntent().getStringExtra(Utils.WEBVIEW_URL_KEY);
        String topic = getIntent().getStringExtra(WEBVIEW_TOPIC_KEY);
        // A topic replaces any address extra; an unknown topic gives null, so nothing is loaded
        // even when an address extra was also sent.
        if (topic != null) {
            url = topicUrl(topic);
        }

        final TextView title = findViewById(R.id.webViewTitle);
        final ProgressBar progressBar = findViewById(R.id.webViewProgress);
        findViewById(R.id.screenClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, followed links load in this WebView rather than going to
        // another app; the client also shows the progress bar when a page starts and hides it when
        // the load ends.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
                // The title bar keeps the address set before loading until a page reports a
                // non-empty title.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    title.setText(view.getTitle());
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, the progress bar's default range.
                progressBar.setProgress(newProgress);
            }
        });

        // After a recreate, such as a rotation, the saved history and current page come back and
        // the address is not loaded again; with no saved state and an empty address the view stays
        // blank.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (!TextUtils.isEmpty(url)) {
            title.setText(url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only from the first page does it close the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        // A page opened from a notification has nothing behind it: the app is entered through its
        // first screen, which checks the subscription.
        if (isFromNotification && isTaskRoot()) {
            startActivity(new Intent(this, LauncherActivity.class));
        }
        finish();
    }

    /**
     * The address of a settings page, by the page's settings key.
     */
    private String topicUrl(String topic) {
        switch (topic) {
            case "about_page":
                return Constants.ABOUT_PAGE_URL;
            case "privacy_policy_page":
                return Constants.SETTING_PRIVACY_POLICY;
            case "terms_of_use":
                return Constants.TERM_OF_USE_URL;
            default:
                return null;
        }
    }
}
