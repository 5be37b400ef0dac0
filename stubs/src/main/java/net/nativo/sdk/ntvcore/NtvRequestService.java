// Stand-in for the Nativo SDK's tracking request service: nothing is sent. A request fails at once:
// its failure callback (if any) runs, its success callback never.
package net.nativo.sdk.ntvcore;

public class NtvRequestService {
    private static NtvRequestService instance;

    public static synchronized NtvRequestService getInstance() {
        if (instance == null) {
            instance = new NtvRequestService();
        }
        return instance;
    }

    public void request(String url, Runnable onSuccess, Runnable onFailure) {
        if (onFailure != null) {
            onFailure.run();
        }
    }

    /** Third-party tracking HTML is not loaded. */
    public void requestWithHtml(String baseUrl, String html) {
    }
}
