// Stand-in for the Parse.ly tracker: one shared instance (nothing is sent, so the site id is not kept);
// the app tracks no events, so flush() has nothing queued and sends nothing. It only counts the
// flushes (testHookFlushCount).
package com.parsely.parselyandroid;

import android.content.Context;

public class ParselyTracker {
    private static ParselyTracker instance;

    private int flushCount;

    private ParselyTracker() {
    }

    public static synchronized ParselyTracker sharedInstance(String siteId, Context context) {
        if (instance == null) {
            instance = new ParselyTracker();
        }
        return instance;
    }

    /** Null until sharedInstance(siteId, context) has run. */
    public static synchronized ParselyTracker sharedInstance() {
        return instance;
    }

    public synchronized void flush() {
        flushCount++;
    }

    /** Test hook: how often flush() was called. */
    public static synchronized int testHookFlushCount() {
        return instance == null ? 0 : instance.flushCount;
    }
}
