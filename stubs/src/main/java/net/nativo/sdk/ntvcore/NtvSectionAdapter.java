// Stand-in for the Nativo SDK's NtvSectionAdapter: what the host of a section (the feed) answers and
// is told about ad slots.
package net.nativo.sdk.ntvcore;

import android.view.View;

import net.nativo.sdk.ntvadtype.NtvBaseInterface;

public interface NtvSectionAdapter {
    boolean shouldPlaceAdAtIndex(String sectionUrl, int index);

    void hasbuiltView(View view, NtvBaseInterface adInterface, NtvAdData adData);

    Class<?> registerLayoutClassForIndex(int index, NtvAdData.NtvAdTemplateType templateType);

    void needsDisplayLandingPage(String sectionUrl, int campaignId);

    void needsDisplayClickOutURL(String sectionUrl, String url);

    void onReceiveAd(String sectionUrl, int index, NtvAdData adData);

    void onFail(String sectionUrl, int index);
}
