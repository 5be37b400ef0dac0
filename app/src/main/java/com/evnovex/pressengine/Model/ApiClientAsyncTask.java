/*
 * Runs Google Drive work on an AsyncTask background thread, but only while a GoogleApiClient is
 * connected, and gives subclasses blocking helpers for a JSON file titled "Bookmarks" in the app
 * folder. doInBackground registers connection callbacks, connects, and waits on a caller-supplied
 * CountDownLatch. It then hands off to the subclass's doInBackgroundConnected and always
 * disconnects afterwards. Inside that method, checkForExistingFile finds the file's DriveId,
 * saveNewFile creates it, editExistingFile overwrites it and retrieveContentFromFile reads it.
 * Every helper blocks on await(), so it belongs on the background thread.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class ApiClientAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
    private String TAG = "ApiClientAsyncTask";
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Set only through registerObserver and never read in this class, so the subclass decides when
     * taskFinished is called.
     */
    AsyncResponse mObserver;
    /**
     * Supplied by the caller and waited on in doInBackground; the callbacks count it down, and
     * whoever else holds it (such as BookmarkConnection.cancelTask) can count it down to end the
     * wait early.
     */
    private CountDownLatch latch;

    ApiClientAsyncTask(GoogleApiClient client, CountDownLatch latch) {
        mGoogleApiClient = client;
        this.latch = latch;

    }

    /**
     * Connects the client, waits for the connection and runs
     * {@link #doInBackgroundConnected} while connected.
     */
    @Override
    protected final Result doInBackground(Params... params) {
        // Without a client the latch is never awaited and the task yields null straight away.
        if (mGoogleApiClient == null) {
            // No client available
            return null;
        }

        // Both callbacks count the latch down, so the wait ends on connection or suspension.
        // Connection failures go to a separate listener that is not registered here, so in that
        // case the wait ends only when the latch is counted down elsewhere.
        final GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int cause) {
                                /*
                                 * Only called when it was connected so closing the task asap
                                 * */
                latch.countDown();
            }

            @Override
            public void onConnected(Bundle arg0) {
                Log.v("Philly", "Google Client Connected Here!!" + mGoogleApiClient.toString());
                latch.countDown();
            }
        };

        // Registering before connect() makes sure this attempt's onConnected reaches these
        // callbacks.
        mGoogleApiClient.registerConnectionCallbacks(callbacks);
        mGoogleApiClient.connect();

        try {
            // With the count of 1 used by BookmarkConnection, a single countDown from a callback
            // or from cancelTask releases this thread.
            latch.await();
        } catch (InterruptedException e) {
            Log.e("Philly", e.getLocalizedMessage());
            return null;
        }

        // The latch can be released without a connection (suspension or an outside countDown), so
        // the state is checked again before any Drive call.
        if (!mGoogleApiClient.isConnected()) {
            //could not connect
            mGoogleApiClient.disconnect();
            mGoogleApiClient.unregisterConnectionCallbacks(callbacks);
            return null;
        }

        // The finally block disconnects and unregisters even when the subclass throws, so later
        // tasks reuse a clean client.
        try {
            return doInBackgroundConnected(params);
        } finally {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.unregisterConnectionCallbacks(callbacks);
        }
    }

    /**
     * Override this method to perform a computation on a background thread, while the client is
     * connected.
     */
    protected abstract Result doInBackgroundConnected(Params... params);

    /**
     * Gets the GoogleApliClient owned by this async task.
     */
    protected GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    void registerObserver(AsyncResponse callback) {
        mObserver = callback;
    }

    /**
     * A failed sync shows a "connecting" toast, sleeps 60000 ms (60 s) and then tries once more
     * through handleGetDriveId(false). An interrupt during the sleep returns null.
     */
    DriveId checkForExistingFile() {
        final com.google.android.gms.common.api.Status status = Drive.DriveApi.requestSync(mGoogleApiClient).await();
        if (!status.isSuccess()) {
            /**
             * syncing failed might be connection related, if the calling activity is
             * still active, display message
             * */

            try {
                // Toasts must be shown on the main thread, so the message is posted to the main
                // looper from this background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Context applicationContext = PhillyApplication
                                .getInstance();
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.connecting_message),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                Thread.sleep(60000L);
                return handleGetDriveId(false);
            } catch (InterruptedException e) {
                Log.e("Philly", e.getLocalizedMessage());
                return null;
            }
        }

        // The sync already succeeded, so handleGetDriveId skips its own sync.
        return handleGetDriveId(true);
    }

    /**
     * With isReady false it syncs first, and on failure it shows a try-again toast and returns
     * null. Otherwise it searches the app folder for a JSON file titled "Bookmarks" and returns
     * null when there is no match or any step fails.
     */
    DriveId handleGetDriveId(boolean isReady) {
        if (!isReady) {
            final com.google.android.gms.common.api.Status status = Drive.DriveApi.requestSync(mGoogleApiClient).await();
            if (!status.isSuccess()) {
                /**
                 * syncing failed might be connection related, if the calling activity is
                 * still active, display message
                 * */
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Context applicationContext = PhillyApplication
                                .getInstance();
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.try_again_message),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("Philly", "Sync Status? " + status.getStatusMessage());
                return null;
            }
        }
                        /*
                         * Checking for existence of the "Bookmarks" json file by querying the
                         * current appfolder
                         * */
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.MIME_TYPE,
                "application/json")).addFilter(Filters.eq(SearchableField.TITLE,
                "Bookmarks")).build();


        // Only the status of this listing is used; if it fails, null is returned before the query
        // runs.
        DriveApi.MetadataBufferResult listResult = Drive.DriveApi.getAppFolder(mGoogleApiClient).listChildren(mGoogleApiClient).await();

        if (!listResult.getStatus().isSuccess()) return null;

        DriveApi.MetadataBufferResult result = Drive.DriveApi.getAppFolder(mGoogleApiClient).queryChildren(mGoogleApiClient, query).await();

        if (!result.getStatus().isSuccess()) {
            return null;
        }
        DriveId driveId = null;
        MetadataBuffer mdb = result.getMetadataBuffer();
        // When several files match, only the first one's DriveId is returned.
        if (mdb.getCount() > 0) {
            driveId = mdb.get(0).getDriveId();
        }
        return driveId;
    }

    /**
     * Creates a starred "Bookmarks" JSON file in the app folder and stores its resource id through
     * StorageManager. It returns true only after both the file creation and that save step have
     * run.
     */
    Boolean saveNewFile(String content) {
        Boolean success = false;
        DriveApi.DriveContentsResult result = Drive.DriveApi.newDriveContents(mGoogleApiClient).await();

        if (!result.getStatus().isSuccess()) {
            Log.i(TAG, "Failed to create new contents.");
            return success;
        }

        DriveContents driveContents = result.getDriveContents();
        OutputStream outputStream = driveContents.getOutputStream();
        Writer writer = new OutputStreamWriter(outputStream);
        try {
            // Wraps the single entry as a JSON array, e.g. {"id":1} becomes [{"id":1}].
            content = "[" + content + "]";
            writer.write(content);
            // An IOException is only logged; the file is still created with whatever was written.
            writer.close();
        } catch (IOException e) {
            Log.e("Philly", "IOException " + e.getLocalizedMessage());
        }

        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle("Bookmarks")
                .setMimeType("application/json")
                .setStarred(true).build();

        DriveFolder.DriveFileResult folderResult = Drive.DriveApi.getAppFolder(mGoogleApiClient).createFile(mGoogleApiClient, metadataChangeSet, driveContents).await();

        if (!folderResult.getStatus().isSuccess()) {
            //Failed to create a file
            return success;
        }

            /*
             * Storing the newly created file's resource id
             * */
        new StorageManager().saveFileName(PhillyApplication
                .getInstance(), folderResult.getDriveFile().getDriveId().getResourceId());

        success = true;

        return success;
    }


    /**
     * The bytes written here replace the file contents as given; unlike saveNewFile, no brackets
     * are added, so the caller passes the whole array text. It returns the commit status, or false
     * if opening fails or an IOException occurs.
     */
    Boolean editExistingFile(DriveFile file, String newContent) {
        DriveApi.DriveContentsResult driveContentsResult;
        try {
            driveContentsResult = file.open(mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, null).await();

            if (!driveContentsResult.getStatus().isSuccess()) {
                return false;
            }


            DriveContents driveContents = driveContentsResult.getDriveContents();

            OutputStream outputStream = driveContents.getOutputStream();
            // getBytes() uses the platform default charset.
            outputStream.write(newContent.getBytes());
            outputStream.close();


            com.google.android.gms.common.api.Status statusFileUpdate = driveContents.commit(getGoogleApiClient(), null).await();

            return statusFileUpdate.getStatus().isSuccess();

        } catch (IOException e) {
            Log.e("Philly", e.getLocalizedMessage());
            return false;
        }
    }


    // looks up the pattern within the content
    List<Integer> alreadyInBookmarks(String content, String pattern) {
        return Utils.findSubString(content, pattern);
    }

    /*
   * Retrieving the content of the file as a string
   * */
    String retrieveContentFromFile(DriveFile mFile) {

        //Retrieving the contents of the file
        DriveApi.DriveContentsResult result = mFile.open(
                getGoogleApiClient(), DriveFile.MODE_READ_ONLY,
                null).await();
        // "[]" on failure gives callers an empty JSON array instead of null.
        if (!result.getStatus().isSuccess()) {
            return "[]";
        }
        DriveContents contents = result.getDriveContents();

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(contents.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String line;

        try {
            // readLine drops line breaks and lines are joined without them, which leaves JSON
            // content parseable.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException while reading from the stream", e);
            return "[]";
        }

        return builder.toString();
    }

}
