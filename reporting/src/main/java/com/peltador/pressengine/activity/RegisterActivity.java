/*
 * Shows a registration web page inside the app and turns a redirect to the registration callback
 * scheme into an authentication result. onCreate stacks the WebView under a centred spinner and
 * keeps the WebView hidden until RegisterWebClient sees a page finish. RegisterWebClient
 * intercepts any URL that starts with the callback scheme. A "load" host with a non-empty
 * validationKey saves the key and calls onAuthReady, which opens HomeActivity; a "load" host
 * without a key calls onAuthCancel. Both paths report to the analytics session and finish this
 * activity, and onPause and onDestroy forward to the same session.
 */
package com.peltador.pressengine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peltador.pressengine.R;
import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.utils.ValidationKeySaver;

/**
 * Registers the user.
 */
public class RegisterActivity extends Activity {

	/**
	 * Set in onCreate and read by the client callbacks, which use this outer field rather than the
	 * WebView passed to them.
	 */
	private RegisterWebView webView = null;
	private ProgressBar progressBar = null;
	private AnalyticSession analyticsSession = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_activity);

		String localyticsKey = getString(R.string.localytics_key);
		analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
		analyticsSession.reportActivityLoad("Register");

		webView = new RegisterWebView(this);
		// Stays hidden until onPageFinished, so only the spinner shows while the first page loads.
		webView.setVisibility(View.INVISIBLE);

		LinearLayout progressLayout = new LinearLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setIndeterminate(true);
		progressLayout.addView(progressBar, new ViewGroup.LayoutParams(75, 75));
		progressLayout.setGravity(Gravity.CENTER);

		FrameLayout layout = (FrameLayout) findViewById(R.id.register_activity_layout);
		layout.addView(webView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The progress layout is added after the WebView, so it draws on top of it in the
		// FrameLayout.
		layout.addView(progressLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setUserAgentString(getString(R.string.feed_register_user_agent));

		webView.setWebViewClient(new RegisterWebClient());

		webView.loadUrl(getString(R.string.feed_register_address));
	}

	@Override
	protected void onPause() {
		analyticsSession.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		analyticsSession.onDestroy();
		super.onDestroy();
	}

	private class RegisterWebView extends WebView {

		public RegisterWebView(Context context) {
			super(context);
		}

		public void onAuthReady() {
			HomeActivity.setFeedNeedsUpdatingBecauseOfRegistration();
			analyticsSession.reportAuthentication();

			Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}

		public void onAuthCancel() {
			// clears the intent remembered before registration was opened
			ArticleActivity.getAndResetPreviousIntent();
			analyticsSession.reportAuthenticationCancel();
			finish();
		}
	}

	/**
	 * Intercepts the registration callback scheme and finishes authentication.
	 */
	private class RegisterWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean cb_found = false;

			String actionSchema = ExternalResources.getFeedRegisterSchema().toLowerCase();

			// Both sides are lower-cased, so the scheme matches regardless of case. A URL with the
			// scheme but a host other than "load" still returns true, so the WebView does not load
			// it and no auth callback runs.
			if (url.toLowerCase().startsWith(actionSchema)) {
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				if (host != null && host.toLowerCase().equals("load")) {
					String key = uri.getQueryParameter("validationKey");
					// A missing or empty key counts as a cancel; for example
					// "...load?validationKey=" leads to onAuthCancel.
					if (key != null && key.length() > 0) {
						
						// The key is saved before onAuthReady, because onAuthReady finishes this
						// activity and starts Home.
						ValidationKeySaver.saveValidationKey(key, RegisterActivity.this);						
						
						webView.onAuthReady();
					} else {
						// the callback carried no validation key
						webView.onAuthCancel();
					}
				}

				cb_found = true;
			}
			return cb_found;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after each finished page; after the first page both calls leave the views as
			// they already are.
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}
}
