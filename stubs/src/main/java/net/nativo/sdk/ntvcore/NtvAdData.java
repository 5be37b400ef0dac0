// Stand-in for the Nativo SDK's NtvAdData: one ad's data, here only the video-tracking parts that the
// app's VideoTracker reads. No ad is ever served by the stand-in, so none is filled in.
package net.nativo.sdk.ntvcore;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class NtvAdData {

    /** The ad types, as in the app's NtvAdTypeConstants. */
    public enum NtvAdType {
        NATIVE, VIDEO, NONE
    }

    public enum NtvAdTemplateType {
        NATIVE, VIDEO
    }

    private JSONObject videoTracking = new JSONObject();
    private String videoBaseTrackingUrl;
    private final Set<String> trackedOnceVideoKeys = new HashSet<>();
    private final Set<String> trackedMultipleVideoKeys = new HashSet<>();
    private final Set<String> trackedReplayVideoKeys = new HashSet<>();

    public JSONObject getVideoTracking() {
        return videoTracking;
    }

    public String getVideoBaseTrackingUrl() {
        return videoBaseTrackingUrl;
    }

    public Set<String> getTrackedOnceVideoKeys() {
        return trackedOnceVideoKeys;
    }

    public Set<String> getTrackedMultipleVideoKeys() {
        return trackedMultipleVideoKeys;
    }

    public Set<String> getTrackedReplayVideoKeys() {
        return trackedReplayVideoKeys;
    }
}
