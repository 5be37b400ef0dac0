// Stand-in for the AdMarvel SDK's full-screen ad activity (com.admarvel.android.ads.AdMarvelActivity);
// the stand-in never shows an ad, so nothing starts it.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
