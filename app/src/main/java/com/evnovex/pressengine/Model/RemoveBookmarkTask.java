/*
 * Removes bookmark ids from the bookmark file stored on Google Drive, on a background thread. It
 * looks up the file id saved by StorageManager, reads the file's bracketed, comma-separated
 * contents, drops the requested ids, writes the remaining list back, and reports the new contents
 * to the observer.
 */
package com.evnovex.pressengine.Model;

import android.util.Log;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class RemoveBookmarkTask extends ApiClientAsyncTask<String,Boolean, String> {
    RemoveBookmarkTask(GoogleApiClient client, CountDownLatch countDownLatch) {
        super(client, countDownLatch);
    }

    @Override
    protected String doInBackgroundConnected(String... strings) {
        // When there is no connection the task skips Drive entirely and returns an empty string.
        if(Utils.isInternetOn(PhillyApplication.getInstance())) {
            try {
                //Split the comma separated ids that are passed in into a set

                String idsToBeRemoved = strings[0];
                // The argument is a comma-separated id list. Putting it into a set makes duplicate
                // ids harmless, so "a,a,b" removes a and b once each.
                String[] idSplit = idsToBeRemoved.split(",");
                HashSet<String> idsToRemove = new HashSet<>(Arrays.asList(idSplit));

                //Obtain The File and Its Contents
                StorageManager storageManager = new StorageManager();
                String fileId = storageManager.getFileName(PhillyApplication.getInstance());
                Set<String> bookmarkSplitSet = new HashSet<>();

                // await() blocks until Drive answers, which is allowed here only because this runs
                // off the main thread.
                DriveApi.DriveIdResult idResult = Drive.DriveApi.fetchDriveId(mGoogleApiClient,
                        fileId).await();

                if (!idResult.getStatus().isSuccess()) {
                    Log.v("Philly", idResult.getStatus().getStatusMessage());
                }

                //Retrieve The File Contents and Take Away What Needs to Be Removed
                String filteredString = retrieveContentFromFile(idResult.getDriveId().asDriveFile());
                // Strips the first and last characters, the brackets, so "[a,b,c]" becomes "a,b,c"
                // before it is split.
                filteredString = filteredString.substring(1, filteredString.length() - 1);
                Collections.addAll(bookmarkSplitSet,filteredString.split(","));
                // Set removal drops every stored copy of a matching id, and ids that are not
                // stored are ignored.
                bookmarkSplitSet.removeAll(idsToRemove);

                //Convert Set Back to Json String
                StringBuilder remainingIds = new StringBuilder();
                remainingIds.append("[");
                int count = 0;
                for(String str : bookmarkSplitSet){
                    if(count >= 1){
                        remainingIds.append(",");
                    }
                    remainingIds.append(str);
                    count++;
                }
                remainingIds.append("]");

                //Edit Existing File
                editExistingFile(idResult.getDriveId().asDriveFile(),remainingIds.toString());
                // Returns the same text that was written to the file, so the caller sees the
                // remaining bookmarks.
                return remainingIds.toString();

            } catch(Exception e){
                if(e.getLocalizedMessage() != null) {
                    Log.e("Philly",e.getLocalizedMessage());
                }
                // Any exception ends the task with an empty string, the same value used for
                // offline.
                return "";
            }
        }
        else{
            return"";
        }
    }

    @Override
    protected void onPostExecute(String result){
        Log.v("Philly","Remove Task Ended");
        // The observer receives the new bookmark list, or an empty string when the task went
        // offline or failed.
        mObserver.taskFinished(result);
    }
}
