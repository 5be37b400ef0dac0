// Stand-in for the BottomBar library's TabSelectionInterceptor: returning true stops a tap from
// changing the selected tab.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
