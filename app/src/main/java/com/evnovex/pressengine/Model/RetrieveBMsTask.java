/*
 * Reads the bookmark list from Google Drive on a background thread and passes it to the observer.
 * A saved file id is used directly. Without one, it searches for an existing file and saves the id
 * it finds, and when no file exists it returns an empty list.
 */
package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;

import java.util.concurrent.CountDownLatch;

public class RetrieveBMsTask extends ApiClientAsyncTask<Void,Boolean, String>{
    RetrieveBMsTask(GoogleApiClient client, CountDownLatch countDownLatch) {
        super(client, countDownLatch);
    }

    @Override
    protected String doInBackgroundConnected(Void... voids) {
        return getBookmarks();
    }

    @Override
    protected void onPostExecute(String bookmarks){
        mObserver.taskFinished(bookmarks);
    }

    /**
     * Returns the file's raw contents, "[]" when no bookmark file exists, or "" when the lookup by
     * saved id fails.
     */
    private String getBookmarks(){
        String fileId;
        StorageManager storageManager = new StorageManager();

        fileId = storageManager.getFileName(PhillyApplication.getInstance());

        // An empty name means StorageManager has no saved id, either because none was ever stored
        // or because reading it failed.
        if(!fileId.equals("")) {

            DriveApi.DriveIdResult idResult = Drive.DriveApi.fetchDriveId(getGoogleApiClient(),
                    fileId).await();

            // A failed id lookup yields an empty string rather than "[]", so callers can tell
            // failure from an empty list.
            if (!idResult.getStatus().isSuccess()) {
                return "";
            }


            return retrieveContentFromFile(idResult.getDriveId().asDriveFile());

        }
        else{
            DriveId driveId = checkForExistingFile();

            if(driveId != null){
                String existingFileContents = retrieveContentFromFile(driveId.asDriveFile());
                // Saving the resource id means later calls take the direct lookup path instead of
                // searching again.
                storageManager.saveFileName(PhillyApplication.getInstance(),driveId.getResourceId());
                return existingFileContents;
            }
            else{
                // An empty JSON array stands for no bookmarks when no file exists yet.
                return "[]";

            }
        }
    }
}
