package com.evnovex.pressengine.Networking;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Model.AsyncResponse;
import com.evnovex.pressengine.R;

/**
 * Keeps the receiver from the last handled intent so a later taskFinished can report to it.
 */
public class InitializeDataService extends IntentService implements AsyncResponse {
    private ResultReceiver receiver;

    /**
     * Default Constructor
     */
    public InitializeDataService() {
        super("InitialData");

    }


    /**
     * Method called on handle of the IntentService and stores the callback passed in the intent.
     *
     * @param intent Intent with data
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        //get callback so it can be accessed later for network result
        if (extras != null && extras.containsKey(getString(R.string.callback))) {
            // The extra key comes from a string resource, not a literal like the other services
            // use.
            receiver = extras.getParcelable(getString(R.string.callback));
        }
    }

    /**
     * Reports the result of the task to the stored callback.
     *
     * @param result the task result, equal to the fail string on failure
     */
    @Override
    public void taskFinished(String result) {
        Bundle bundle = new Bundle();
        // A result equal to the fail string is sent as code 500 with no bundle. Anything else is
        // sent as code 1. A null result throws here.
        if (result.compareTo(getString(R.string.fail)) == 0) {
            receiver.send(500, null);
        } else {
            bundle.putString("backupSuccess", getString(R.string.success));
            //Pass back backups
            receiver.send(Constants.SERVICE.RESULT_OK, bundle);
        }
    }




}
