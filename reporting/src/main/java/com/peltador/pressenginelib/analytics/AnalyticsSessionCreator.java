/*
 * Returns a Localytics-backed session built on the application context; an empty ID yields a
 * session that records nothing.
 */
package com.peltador.pressenginelib.analytics;

import android.content.Context;

public class AnalyticsSessionCreator {

    public static AnalyticSession getSession(Context ctx, String localyticsID) {
        return new LocalyticsAnalyticsSession(ctx.getApplicationContext(), localyticsID);
    }

}
