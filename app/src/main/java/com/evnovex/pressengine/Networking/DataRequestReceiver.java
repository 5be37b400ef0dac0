package com.evnovex.pressengine.Networking;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the results of the data services back to the thread of the given Handler, where the
 * registered Receiver gets them.
 */
public class DataRequestReceiver extends ResultReceiver {

    private Receiver receiver;

    /**
     * With a null handler, results are delivered on the thread that sends them.
     */
    public DataRequestReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before setReceiver, or after it was set to null, are dropped.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
