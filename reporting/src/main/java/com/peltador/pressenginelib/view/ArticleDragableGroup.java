package com.peltador.pressenginelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child fills the group and child i is screen i. A horizontal drag moves
 * the screens with the finger and, on release, scrolls to the nearest screen or, after a fast
 * swipe, to the neighbouring one. The listener hears of a change when the scroll to the new
 * screen starts and again when it has ended.
 */
public class ArticleDragableGroup extends ViewGroup {

    private static final int INVALID_SCREEN = -1;

    /**
     * Swipes faster than this (in dp per second) move one screen, however short they are.
     */
    private static final int SNAP_VELOCITY_DP = 500;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int maximumVelocity;
    private final int snapVelocity;

    private int currentScreen = 0;
    /**
     * Holds the target screen while a snap scroll runs, and INVALID_SCREEN when none is running.
     */
    private int nextScreen = INVALID_SCREEN;
    private float lastMotionX;
    private float lastMotionY;
    private boolean dragging = false;

    private OnScrollFinishedListener onScrollFinishedListener;

    /**
     * Moves the scroll on by one animation frame until the scroller is done, then tells the
     * listener that the screen has changed.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // One step per animation frame. The chain stops by itself once the scroller reports it
            // is finished.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            } else if (nextScreen != INVALID_SCREEN) {
                // Clamped again because children may have been removed during the scroll.
                // nextScreen is reset so the listener hears of the end only once.
                currentScreen = clampScreen(nextScreen);
                nextScreen = INVALID_SCREEN;
                if (onScrollFinishedListener != null) {
                    onScrollFinishedListener.onViewChanged(currentScreen);
                }
            }
        }
    };

    /**
     * Told about screen changes made by dragging and by {@link #snapToScreen(int)}, not about
     * jumps made by {@link #setToScreen(int)}.
     */
    public abstract class OnScrollFinishedListener {

        /**
         * Called when the scroll to a screen starts, while the drag settles.
         */
        public abstract void onViewAboutToChange(int newViewIndex);

        /**
         * Called when the scroll has ended on the screen.
         */
        public abstract void onViewChanged(int newViewIndex);
    }

    public ArticleDragableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Converted to pixels to match the tracker's units. For example, at density 2.0, 500 dp/s
        // becomes 1000 px/s.
        snapVelocity = (int) (SNAP_VELOCITY_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnScrollFinishedListener(OnScrollFinishedListener listener) {
        this.onScrollFinishedListener = listener;
    }

    /**
     * Returns the child shown on the current screen, or null when there is none.
     */
    public View getCurrentView() {
        return getChildAt(currentScreen);
    }

    /**
     * Shows the screen at once, without scrolling and without telling the listener.
     */
    public void setToScreen(int whichScreen) {
        // A running snap is cancelled first. Otherwise its end would overwrite currentScreen and
        // tell the listener.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        nextScreen = INVALID_SCREEN;
        currentScreen = clampScreen(whichScreen);
        // For example, screen 2 at a width of 480 scrolls to x 960.
        scrollTo(currentScreen * getWidth(), 0);
        invalidate();
    }

    /**
     * Scrolls to the screen, telling the listener before and after the scroll.
     */
    public void snapToScreen(int whichScreen) {
        // Clamped before the listener hears of it, so the listener never gets an index outside the
        // children.
        whichScreen = clampScreen(whichScreen);
        if (onScrollFinishedListener != null) {
            onScrollFinishedListener.onViewAboutToChange(whichScreen);
        }
        nextScreen = whichScreen;
        // For example, screen 2, a width of 480 and a scroll of 700 give a delta of 960 - 700 =
        // 260.
        int delta = whichScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0);
        // Any earlier step chain is removed, so only one chain moves the scroller at a time.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    private int clampScreen(int whichScreen) {
        // The result is in the range 0 to childCount - 1. With no children it is 0.
        return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // EXACTLY makes every child the group's full size, as the screen layout below needs.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i * width to (i + 1) * width. For example, at a width of 480, child 2
            // spans 960 to 1440.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        // After a size change such as rotation, the view is realigned to the current screen, but
        // not while a scroll is running.
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Once a drag has started, every move goes straight to onTouchEvent.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                lastMotionY = y;
                // A touch on a pager that is still scrolling catches it at once.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastMotionX);
                // Only moves past the slop that are more horizontal than vertical start a drag.
                // Other moves stay with the child.
                if (dx > touchSlop && dx > Math.abs(y - lastMotionY)) {
                    dragging = true;
                    // The reset makes the drag start here, so the screen does not jump by the
                    // slop.
                    lastMotionX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is recorded, including DOWN, so the velocity on UP covers the whole drag.
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // The settling scroll is stopped so the finger takes over from the current
                    // position.
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
                // Moving the finger left raises scrollX, towards the next screen. The result is
                // clamped to the range 0 to (n - 1) * width.
                int scrollX = getScrollX() + (int) (lastMotionX - x);
                scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
                // 1000 gives pixels per second, the same unit as snapVelocity, capped at the
                // system maximum.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity means the finger moves right, which goes back one screen.
                // The first and last screens do not move past the ends.
                if (velocityX > snapVelocity && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -snapVelocity && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // The value 1 guards against division by zero before layout.
                    int width = Math.max(1, getWidth());
                    // This rounds to the nearest screen. For example, at a width of 480, scrollX
                    // 700 gives 940 / 480 = 1, and scrollX 730 gives 2.
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag settles back on the screen it started from.
                snapToScreen(currentScreen);
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            // A new tracker is obtained on the next touch.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
