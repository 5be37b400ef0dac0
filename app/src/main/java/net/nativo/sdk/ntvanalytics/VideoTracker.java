/*
 * Turns an ad's video tracking JSON into tracking requests sent through NtvRequestService.
 * initProgressMap converts the "progress" section into three maps keyed by playback time, which
 * callers read back through the getters. Time-on-content reporting uses timeAtLastPauseOrSkip as a
 * baseline: setTimeOnContentMarker sets it, and each fire call reports the time played since then
 * and moves it forward. Event keys are resolved through the "map" object and checked against
 * adData's tracked-key sets, so repeat sends depend on state held in adData.
 */
package net.nativo.sdk.ntvanalytics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvConfig;
import net.nativo.sdk.ntvcore.NtvRequestService;
import net.nativo.sdk.ntvlog.Logger;
import net.nativo.sdk.ntvlog.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTracker {
    private static final Logger LOG = LoggerFactory.getLogger(VideoTracker.class.getName());

    /**
     * Chooses whether a time-on-content request carries only the increment (ntv_v) or also the
     * running total (ntv_tv).
     */
    public enum NtvTimeOnContentValue {
        NtvTimeOnContentValueTotal(0),
        NtvTimeOnContentValueIncrement(1);

        private final int valueType;

        private NtvTimeOnContentValue(int valueType)
        {
            this.valueType = valueType;
        }
    }

    /**
     * Read from NtvConfig once, when the tracker is built, and appended directly after the base
     * tracking URL.
     */
    private String ntvTrackingVideoTimeOnContent = NtvConfig.getInstance().getTimeOnContentActionType().toString();

    private NtvAdData adData;
    /**
     * The "map" object from the video tracking data, looked up by each key that
     * fireVideoTrackingWithKeys receives.
     */
    private JSONObject trackingKeys;

    /**
     * All three maps stay null until initProgressMap runs, so the getters return null before then.
     */
    private Map<Integer, JSONArray> progressMap;
    private Map<Integer, JSONArray> continuousMap;
    private Map<Integer, JSONArray> cumulativeMap;

    /**
     * Running total of reported play time, in the same units as the times passed to
     * fireTimeOnContentTracking.
     */
    private float videoTimeOnContent;
    public  float timeAtLastPauseOrSkip;

    public VideoTracker(NtvAdData adData)
    {
        this.adData  = adData;
        trackingKeys = adData.getVideoTracking().optJSONObject("map");
    }

    /**
     * Each call replaces all three maps, so maps from an earlier duration are discarded.
     */
    @SuppressLint("UseSparseArrays")
    public void initProgressMap(int totalDuration) {
        // Integer keys are kept in HashMaps rather than SparseArrays
        progressMap   = new HashMap<Integer, JSONArray>();
        continuousMap = new HashMap<Integer, JSONArray>();
        cumulativeMap = new HashMap<Integer, JSONArray>();

        JSONObject obj = adData.getVideoTracking().optJSONObject("progress");
        // With no "progress" section, the three maps are left empty rather than null.
        if (obj == null) {
            return;
        }
        
        Iterator<String> itr = obj.keys();
        while( itr.hasNext() ) {
            String key = itr.next();
            // Entries that are not JSON objects are logged and skipped, so one bad entry does not
            // stop the others.
            JSONObject value = obj.optJSONObject(key);
            if (value == null)
            {
                LOG.error("Error - Invalid tracking data");
                continue;
            }
            JSONObject progress = value.optJSONObject("percentile");
            if (progress!=null) {
                Iterator<String> keys = progress.keys();
                while( keys.hasNext() ){
                    String percent = keys.next();
                    // Convert percent to actual time
                    int k = (int)Float.valueOf(percent).floatValue() * totalDuration/100;
                    // Percentile and position entries share progressMap, so a percentile and a
                    // position that land on the same time leave only the one written last.
                    progressMap.put(k, progress.optJSONArray(percent));
                }
            }

            progress = value.optJSONObject("position");
            if (progress!=null) {
                Iterator<String> keys = progress.keys();
                while( keys.hasNext() ){
                    String key2 = keys.next();
                    // Convert to millis
                    int k = Integer.valueOf(key2).intValue() * 1000;
                    progressMap.put(k, progress.optJSONArray(key2));
                }
            }

            progress = value.optJSONObject("continuous");
            if (progress!=null) {
                Iterator<String> keys = progress.keys();
                while( keys.hasNext() ){
                    String key2 = keys.next();
                    // Convert to millis
                    int k = Integer.valueOf(key2).intValue() * 1000;
                    continuousMap.put(k, progress.optJSONArray(key2));
                }
            }

            progress = value.optJSONObject("cumulative");
            if (progress!=null) {
                Iterator<String> keys = progress.keys();
                while( keys.hasNext() ){
                    String key2 = keys.next();
                    // Convert to millis
                    int k = Integer.valueOf(key2).intValue() * 1000;
                    cumulativeMap.put(k, progress.optJSONArray(key2));
                }
            }
        }
    }

    public void setTimeOnContentMarker(float time) {
        if (Float.isNaN(time)) {
            time = 0;
        }
        // A NaN time is stored as 0, so the next increment is measured from the start of the
        // video.
        timeAtLastPauseOrSkip = time;
    }

    public void fireTimeOnContentTracking(float time, NtvTimeOnContentValue valueType) {
        float timeDiff;

        if (Float.isNaN(time)) {
            return;
        }

        // Times of 0.1 or less are ignored and leave the marker unchanged.
        if(time > 0.1) {
            timeDiff = time - timeAtLastPauseOrSkip;

            // The marker moves forward even when the difference is zero or negative, so a backward
            // seek sends nothing and sets a new baseline.
            timeAtLastPauseOrSkip = time;

            if(timeDiff > 0) { //Prevent negative values
                // Example: with a marker of 3.0 and a time of 10.4, the difference is 7.4; ntv_v=7
                // is sent and the total grows by 7.4.
                videoTimeOnContent += timeDiff;

                StringBuilder url = new StringBuilder(adData.getVideoBaseTrackingUrl());

                if (ntvTrackingVideoTimeOnContent!=null) {
                    url.append(ntvTrackingVideoTimeOnContent);
                }
                url.append("&ntv_v=");
                url.append((int)timeDiff);
                if (valueType==VideoTracker.NtvTimeOnContentValue.NtvTimeOnContentValueTotal) {
                    url.append("&ntv_tv=");
                    // The total is truncated only in the URL; the stored float keeps its fraction.
                    url.append((int)videoTimeOnContent);
                }
                // The Runnable passed as the third argument only logs the failure, so a failed
                // request is not retried or rolled back.
                NtvRequestService.getInstance().request(url.toString(),null, new Runnable() {
                    @Override
                    public void run() {
                        LOG.error("Failed to complete tracking request. Please contact support@vendor.example. Error - " + ntvTrackingVideoTimeOnContent);
                    }
                });

                LOG.debug("fireTimeOnContentTracking " + url);
            }
        }
    }

    /**
     * Looks up events.content[key]; if "events", "content" or that key is missing, nothing is
     * sent.
     */
    public void fireVideoTrackingWithEventKey(String key) {
        JSONObject events = adData.getVideoTracking().optJSONObject("events");
        if (events==null)
        {
            return;
        }
        JSONObject content = events.optJSONObject("content");
        if (content==null){
            return;
        }
        // This local hides the trackingKeys field; it holds the list of key names for this event.
        JSONArray trackingKeys = content.optJSONArray(key);
        if (trackingKeys!=null){
            fireVideoTrackingWithKeys(trackingKeys);
        }
    }

    public void fireVideoTrackingWithKeys(JSONArray trackingKeys) {
        // execute tracking from main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The work is posted to the main looper, so the requests go out after this method returns,
        // not during it.
        mainHandler.post( new Runnable() {
            @Override
            public void run() {

                if (trackingKeys !=null) {
                    for (int i = 0; i < trackingKeys.length(); i++) {

                        String key = trackingKeys.optString(i);

                        // Get tracking info
                        JSONObject object = VideoTracker.this.trackingKeys.optJSONObject(key);
                        if (object != null) {
                            LOG.debug("Tracking " + key);
                            JSONArray first = object.optJSONArray("first");
                            // optString returns an empty string when the field is missing, so a
                            // missing "qs" adds nothing to the URL and a missing "third" skips the
                            // third-party call.
                            String third = object.optString("third");
                            String thirdQS = object.optString("qs");

                            int freq = object.optInt("freq"); //1 = once

                            boolean shouldSend = true;
                            // A key already recorded in any of the three sets is skipped, whatever
                            // its freq.
                            if (adData.getTrackedOnceVideoKeys().contains(key) || adData.getTrackedMultipleVideoKeys().contains(key) ||
                                    adData.getTrackedReplayVideoKeys().contains(key)) {
                                shouldSend = false;
                            } else if (freq != 0) {
                                // freq 1 and freq 2 keys are recorded and so sent once. Any other
                                // non-zero freq is not recorded, so that key is sent on every
                                // call.
                                switch (freq) {
                                    case 1:
                                        adData.getTrackedOnceVideoKeys().add(key);
                                        break;
                                    case 2:
                                        adData.getTrackedMultipleVideoKeys().add(key);
                                        break;
                                }
                            } else if (key.equalsIgnoreCase("mute") || key.equalsIgnoreCase("unmute")) {
                                adData.getTrackedReplayVideoKeys().add(key);
                            }

                            if (shouldSend) {
                                // Tracking using base url
                                if (adData.getVideoBaseTrackingUrl() != null) {
                                    String baseURLEndParam = "";
                                    // The "first" values are joined with commas, e.g. [3,7]
                                    // becomes "3,7", then the "qs" string is appended. If "first"
                                    // is missing nothing is joined.
                                    for (int j = 0; first != null && j < first.length(); j++) {
                                        int value = first.optInt(j);
                                        if (baseURLEndParam.length() > 0) {
                                            baseURLEndParam += "," + value;
                                        } else {
                                            baseURLEndParam += value;
                                        }
                                    }
                                    // Example: base URL B with first [3,7] and qs "&x=1" gives B +
                                    // "3,7&x=1".
                                    String url = adData.getVideoBaseTrackingUrl() + baseURLEndParam + thirdQS;
                                    LOG.debug("fireVideoTrackingWithKeys: " + url);
                                    NtvRequestService.getInstance().request(url, null, new Runnable() {
                                        @Override
                                        public void run() {
                                            LOG.error("Failed to complete tracking request. Please contact support@vendor.example.");
                                        }
                                    });
                                } else {
                                    LOG.error("Video tracking failed. Could not find base tracking url. Please contact support@vendor.example.");
                                }

                                // Tracking using 3rd party
                                if (third != null && third.isEmpty() == false) {
                                    String htmlThirdParty = "<html><body>" + third + "</body></html>";
                                    String baseURL = adData.getVideoBaseTrackingUrl();
                                    LOG.debug("baseURL: " + baseURL + " htmlThirdParty: " + htmlThirdParty);
                                    NtvRequestService.getInstance().requestWithHtml(baseURL,htmlThirdParty);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public float getVideoTimeOnContent() {
        return videoTimeOnContent;
    }

    /**
     * Lets callers reset or set the running total that ntv_tv reports; the marker is not changed.
     */
    public void setVideoTimeOnContent(float videoTimeOnContent) {
        this.videoTimeOnContent = videoTimeOnContent;
    }

    public Map<Integer, JSONArray> getProgressMap() {
        return progressMap;
    }

    public Map<Integer, JSONArray> getContinuousMap() {
        return continuousMap;
    }

    public Map<Integer, JSONArray> getCumulativeMap() {
        return cumulativeMap;
    }
}
