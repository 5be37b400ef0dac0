// Stand-in for the BottomBar UI library (not served): a LinearLayout bar that builds one BottomBarTab
// per <tab id icon title> of the XML named by the layout attribute bb_tabXmlResource (attributes are
// found by name), selects the first tab, and on a tap on another tab asks the TabSelectionInterceptor,
// selects it and tells the OnTabSelectListener. A tap on the selected tab changes nothing. Setting the
// OnTabSelectListener tells it the selected tab at once. bb_behavior "shy" lets getShySettings() hide
// the bar. The selected tab survives a configuration change.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private final ShySettings shySettings = new ShySettings(this);
    private boolean shy;
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private TabSelectionInterceptor tabSelectionInterceptor;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = tabs.indexOf(view);
            if (position == currentPosition || (tabSelectionInterceptor != null
                    && tabSelectionInterceptor.shouldInterceptTabSelection(getCurrentTabId(), view.getId()))) {
                return;
            }
            select(position, true);
        }
    };

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int tabXmlResource = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                tabXmlResource = attrs.getAttributeResourceValue(i, 0);
            } else if ("bb_behavior".equals(attrs.getAttributeName(i))) {
                shy = String.valueOf(attrs.getAttributeValue(i)).contains("shy");
            }
        }
        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
            select(0, false);
        }
    }

    private void addTabs(int tabXmlResource) {
        XmlResourceParser parser = getResources().getXml(tabXmlResource);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int id = View.NO_ID;
                int icon = 0;
                String title = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("id".equals(name)) {
                        id = parser.getAttributeResourceValue(i, 0);
                    } else if ("icon".equals(name)) {
                        icon = parser.getAttributeResourceValue(i, 0);
                    } else if ("title".equals(name)) {
                        int titleResource = parser.getAttributeResourceValue(i, 0);
                        title = titleResource != 0 ? getResources().getString(titleResource) : parser.getAttributeValue(i);
                    }
                }
                BottomBarTab tab = new BottomBarTab(getContext(), id, icon, title);
                tab.setOnClickListener(tabClickListener);
                tabs.add(tab);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read the tab XML of the BottomBar", e);
        } finally {
            parser.close();
        }
    }

    private void select(int position, boolean notify) {
        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setActive(i == position);
        }
        if (notify && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }

    boolean isShy() {
        return shy;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        tabSelectionInterceptor = interceptor;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public int getCurrentTabId() {
        return tabs.isEmpty() ? View.NO_ID : tabs.get(currentPosition).getId();
    }

    public ShySettings getShySettings() {
        return shySettings;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentPosition", currentPosition);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        if (bundle.getInt("currentPosition") < tabs.size()) {
            select(bundle.getInt("currentPosition"), false);
        }
    }
}
