// Stand-in for the Localytics analytics client (com.Localytics.android.LocalyticsSession): records
// the events tagged and sends nothing.
package com.Localytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

    /** Every event tagged in this process, as "tag" or "tag {attributes}". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public LocalyticsSession(Context appContext, String appKey) {
    }

    /**
     * Empty here; the Localytics client opens a session.
     */
    public void open() {
    }

    public void close() {
    }

    public void upload() {
    }

    public void tagEvent(String event) {
        tagEvent(event, null);
    }

    public void tagEvent(String event, Map<String, String> attributes) {
        EVENTS.add(attributes == null ? event : event + " " + new HashMap<String, String>(attributes));
    }
}
