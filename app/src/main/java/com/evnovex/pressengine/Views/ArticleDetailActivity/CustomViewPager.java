package com.evnovex.pressengine.Views.ArticleDetailActivity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that also reports a downward swipe (a vertical drag clearly longer than it is wide),
 * which the photo gallery uses to close.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Drag distance, in dp, that counts as a swipe down.
     */
    private static final int SWIPE_DOWN_DP = 120;

    /**
     * Optional; while null, a swipe down is detected but reported to no one.
     */
    private OnSwipeDownListener swipeDownListener;
    private float downX;
    private float downY;
    private final int swipeDownDistance;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 120 dp in pixels, but never below the system touch slop; at density 2.0 this is 240 px.
        swipeDownDistance = Math.max(ViewConfiguration.get(context).getScaledTouchSlop(),
                Math.round(SWIPE_DOWN_DP * context.getResources().getDisplayMetrics().density));
    }

    public void setOnSwipeOutListener(OnSwipeDownListener listener) {
        swipeDownListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Runs before the pager's own handling, so the down position is recorded even when the
        // pager takes over the gesture.
        checkSwipeDown(event);
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // A zoomable page can hand the pager a pointer it no longer tracks.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        checkSwipeDown(event);
        return super.onTouchEvent(event);
    }

    private void checkSwipeDown(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(event.getX() - downX);
                // Signed, so only a drag toward the bottom counts; an upward drag is negative.
                float dy = event.getY() - downY;
                // The drag must be more than twice as tall as wide: dy 300 with dx 100 counts, dy
                // 300 with dx 160 does not.
                if (swipeDownListener != null && dy > swipeDownDistance && dy > 2 * dx) {
                    swipeDownListener.onSwipeDown();
                }
                break;
            default:
                break;
        }
    }

    public interface OnSwipeDownListener {
        void onSwipeDown();
    }
}
