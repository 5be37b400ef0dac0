// Stand-in for the Nativo SDK's NtvConfig: settings the ad server would send; none is fetched, so the
// time-on-content action type stays empty.
package net.nativo.sdk.ntvcore;

public class NtvConfig {
    private static NtvConfig instance;

    private String timeOnContentActionType = "";

    public static synchronized NtvConfig getInstance() {
        if (instance == null) {
            instance = new NtvConfig();
        }
        return instance;
    }

    public String getTimeOnContentActionType() {
        return timeOnContentActionType;
    }
}
