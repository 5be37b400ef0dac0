/*
 * Raises a reset flag once a number of minutes, read from a debug preference, has passed. The
 * countdown is driven by one Runnable posted repeatedly on the main thread. The flag stays set
 * until setNeedResetContent(false) is called, and start() does not clear it.
 */
package com.evnovex.pressengine.Global;

import android.content.Context;
import android.os.Handler;

/**
 * Handler count down time to reset article data to default article
 */

public class CountDownHandler {
    private Handler mHandler;
    private int mCurrentCount;
    private boolean isNeedResetContent = false;
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCurrentCount > 0) {
                mCurrentCount--;
            } else {
                setNeedResetContent(true);
            }
        }
    };
    public CountDownHandler(Context context) {
        mHandler = new Handler(context.getMainLooper());
        isNeedResetContent = false;
    }

    boolean isNeedResetContent() {
        return isNeedResetContent;
    }

    void setNeedResetContent(boolean needResetContent) {
        isNeedResetContent = needResetContent;
    }

    public void start() {
        cancel();
        // The preference string is parsed as whole minutes; a non-numeric value throws
        // NumberFormatException. With "30", the count is 1800: posts run at 0s through 1800s, the
        // first 1800 runs count down to 0, and the run at 1800s sets the flag. A value of 0 sets
        // the flag immediately.
        mCurrentCount = Integer.valueOf(PrefsDebugModeManager.getInstance().getTimeResetDataPreference()) * 60; // Convert to second
        mHandler.post(mCountDown);
        for (int i = 1; i <= mCurrentCount; i++) {
            mHandler.postDelayed(mCountDown, i * 1000);
        }
    }

    /**
     * Every pending post uses the same Runnable instance, so this single call removes the whole
     * remaining schedule.
     */
    public void cancel() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCountDown);
        }
    }
}
