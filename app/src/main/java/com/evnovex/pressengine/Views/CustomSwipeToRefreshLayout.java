/*
 * Watches touches before SwipeRefreshLayout does. Once the finger has moved sideways more than the
 * touch slop since the press, it stops intercepting for the rest of that gesture and leaves the
 * gesture to the child views.
 */
package com.evnovex.pressengine.Views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull to refresh that leaves horizontal drags to its content, so the lists' horizontal
 * carousels can be swiped without starting a refresh.
 */
public class CustomSwipeToRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX;
    /**
     * True from the first move past the slop until the next ACTION_DOWN resets it.
     */
    private boolean horizontalDrag;

    public CustomSwipeToRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is measured: with a slop of 8 px, a move 10 px right
                // counts as horizontal even if it also went 50 px down, and once set the flag
                // holds even if the finger returns near downX.
                if (horizontalDrag || Math.abs(event.getX() - downX) > touchSlop) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        // Other events, and moves still inside the slop, go through the normal refresh
        // interception.
        return super.onInterceptTouchEvent(event);
    }
}
