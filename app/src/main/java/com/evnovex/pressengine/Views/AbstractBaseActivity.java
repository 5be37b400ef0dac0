/*
 * Provides a base activity that sets the app theme, records screen size in PhillyApplication's
 * static fields and fixes orientation by screen-size class. It also builds one Drive-enabled
 * GoogleApiClient shared by every subclass instance. The connection-failure listener is registered
 * on resume and removed on pause, so only the foreground activity reacts to failures. A failure
 * either starts Google's resolution flow or shows Google's error dialog.
 */
package com.evnovex.pressengine.Views;

import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;

public class AbstractBaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    final protected int START_SECTION_FEED_REQUEST_CODE = 111;
    final protected int RESOLVE_CONNECTION_REQUEST_CODE = 1;

    /**
     * Static, so the client is built by the first activity to reach onCreate and reused by all
     * later ones.
     */
    protected static GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the theme is in place before the activity creates its
        // views.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .useDefaultAccount()
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addScope(Drive.SCOPE_FILE)
                    .build();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Pixels divided by density give dp; for example, 1080 px high at density 3.0 gives 360
        // dp.
        PhillyApplication.SCREEN_HEIGHT_DP = metrics.heightPixels / metrics.density;
        PhillyApplication.SCREEN_WIDTH_DP = metrics.widthPixels / metrics.density;

        PhillyApplication.SCREEN_HEIGHT = metrics.heightPixels;
        PhillyApplication.SCREEN_WIDTH = metrics.widthPixels;

        // The mask keeps only the size class: large screens follow the sensor, normal and small
        // are locked to portrait, and other classes keep the default orientation.
        switch (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                Log.d("Philly", "Screen size not classified");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the shared client never keeps a listener
        // pointing at a paused activity.
        mGoogleApiClient.registerConnectionFailedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGoogleApiClient.unregisterConnectionFailedListener(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.v("Philly", "Connection!");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // With a resolution, Google's own flow runs and reports back under
        // RESOLVE_CONNECTION_REQUEST_CODE; without one, only an error dialog is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, RESOLVE_CONNECTION_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                Log.e("Philly", e.getLocalizedMessage());
            }
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0).show();
        }
    }

    public void signOutOfGoogle() {
        // The result status is ignored, so callers get no signal when the account switch
        // completes.
        mGoogleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
            }
        });
    }
}
