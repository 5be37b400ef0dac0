/*
 * Shows a sponsored article: it builds a LandingPage, inflates and binds its layout, then hands
 * the page to the ad SDK with the section URL and campaign id taken from the intent.
 */
package com.evnovex.pressengine.Views.Nativos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.nativo.sdk.NativoSDK;

/**
 * The landing page of a sponsored card (extras "SECTION_URL" and "CAMPAIGN_ID"): the ad SDK fills
 * the LandingPage layout with the campaign's content.
 */
public class SponsoredContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LandingPage landingPage = new LandingPage();
        setContentView(landingPage.getLayout(this));
        // Views are bound before initLandingPage, so the SDK receives a page whose views already
        // exist.
        landingPage.bindViews(findViewById(android.R.id.content));

        String sectionUrl = getIntent().getStringExtra("SECTION_URL");
        // A missing CAMPAIGN_ID is read as 0.
        int campaignId = getIntent().getIntExtra("CAMPAIGN_ID", 0);
        NativoSDK.getInstance().initLandingPage(this, sectionUrl, campaignId, landingPage);
    }
}
