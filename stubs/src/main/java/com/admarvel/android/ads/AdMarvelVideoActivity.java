// Stand-in for the AdMarvel SDK's video ad activity (com.admarvel.android.ads.AdMarvelVideoActivity);
// the stand-in never shows an ad, so nothing starts it.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
