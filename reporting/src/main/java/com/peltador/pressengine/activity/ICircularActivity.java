/*
 * Shows a web page in a WebView with scripts, DOM storage, a database in an app-private directory,
 * and geolocation turned on. The address comes from resources, with a source_type query parameter
 * naming where the user came from, kOther when the intent gives none. Both client classes check
 * isSiteHost, so HTTP auth credentials and location access go only to the host of the configured
 * address; other hosts get the default auth handling or a denial. An analytics session records the
 * screen's load, pause and destroy.
 */
package com.peltador.pressengine.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltador.pressengine.R;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;

public class ICircularActivity extends Activity implements GeolocationPermissions.Callback
{
   public static final String EXTRA_SOURCE_TYPE = "source_type";
   public static final String SOURCE_TYPE_ICON = "kIcon";
   public static final String SOURCE_TYPE_BANNER = "kBanner";
   public static final String SOURCE_TYPE_NAVIGATION = "kNavigation";
   public static final String SOURCE_TYPE_OTHER = "kOther";

   private static final String username = "USERNAME_PLACEHOLDER";
   private static final String password = "PASSWORD_PLACEHOLDER";
   /**
    * 1024 * 1024 * 8 is 8,388,608 bytes (8 MiB); the quota handler grants twice this.
    */
   private static final long maxDatabaseSize = 1024 * 1024 * 8;
   private WebView webView;

    // Keeps track of user navigation and displays ads.
    private AnalyticSession analyticsSession = null;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Get the site analytics session to be used for user
      // tracking and ads.
      String localyticsKey = getString(R.string.localytics_key);
      analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
      analyticsSession.reportActivityLoad("iCircular");

      setContentView(R.layout.icircular_activity);

      webView = (WebView) findViewById(R.id.icircular_webview);
      webView.setWebViewClient(new ICircularWebViewClient());
      webView.setWebChromeClient(new ICircularChromeWebViewClient());

      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setGeolocationEnabled(true);
      webSettings.setSaveFormData(true);
      webSettings.setSavePassword(true);

      webSettings.setDatabaseEnabled(true);
      webSettings.setDomStorageEnabled(true);
      Context context = getApplicationContext();
      // getDir creates the directory if needed and returns it, so the WebView database lives in
      // app-private storage.
      String path = context.getDir("database", Context.MODE_PRIVATE).getPath();
      webSettings.setDatabasePath(path);

      String sourceType = getIntent().getStringExtra(EXTRA_SOURCE_TYPE);
      if( sourceType == null ) {
          sourceType = SOURCE_TYPE_OTHER;
      }
      // Example: opened from the home menu, the address is the resource URL plus
      // "?source_type=kNavigation".
      String siteAddress = getString(R.string.icircular_url) + "?" + EXTRA_SOURCE_TYPE + "=" + sourceType;
      webView.loadUrl(siteAddress);
   }

    @Override
    protected void onPause() {
        if( analyticsSession != null ) {
            analyticsSession.onPause();
        }
        super.onPause();
    }

   @Override
   protected void onDestroy()
   {
       if( analyticsSession != null ) {
           analyticsSession.onDestroy();
       }
       super.onDestroy();
   }

   @Override
   public void invoke(String origin, boolean allow, boolean remember)
   {
   }

   private boolean isSiteHost(String host)
   {
      // Re-parses the resource URL on each call; the comparison ignores case, and a null host on
      // either side gives false.
      String siteHost = Uri.parse(getString(R.string.icircular_url)).getHost();
      return host != null && siteHost != null && host.equalsIgnoreCase(siteHost);
   }

   private class ICircularWebViewClient extends WebViewClient
   {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url)
      {
         // Every link is loaded in this same WebView; returning true tells the WebView the load
         // was handled here.
         webView.loadUrl(url);
         return true;
      }

      @Override
      public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
      {
         if( isSiteHost(host) ) {
            // The stored credentials are given only to the configured host; any other host gets
            // WebViewClient's default handling.
            handler.proceed(username, password);
         } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
         }
      }
   }

   private class ICircularChromeWebViewClient extends WebChromeClient
   {
      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
      {
         // Location is allowed only for the configured host, and remember is false, so the
         // decision is not kept and the callback runs each time the page asks.
         callback.invoke(origin, isSiteHost(Uri.parse(origin).getHost()), false);
      }

      @Override
      public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater)
      {
         // Grants a fixed 16 MiB no matter what size the page estimates, so a database that grows
         // past that gets no further increase.
         quotaUpdater.updateQuota(maxDatabaseSize * 2);
      }
   }
}
