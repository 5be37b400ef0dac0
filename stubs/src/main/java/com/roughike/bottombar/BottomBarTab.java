// Stand-in for the BottomBar library's BottomBarTab: one tab, its icon above its title; the selected
// tab is drawn fully opaque and in the selected state, the others faded.
package com.roughike.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private final TextView titleView;

    BottomBarTab(Context context, int id, int iconResource, String title) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        ImageView iconView = new ImageView(context);
        if (iconResource != 0) {
            iconView.setImageResource(iconResource);
        }
        addView(iconView);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
        setActive(false);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    void setActive(boolean active) {
        setSelected(active);
        setAlpha(active ? 1f : 0.6f);
    }
}
