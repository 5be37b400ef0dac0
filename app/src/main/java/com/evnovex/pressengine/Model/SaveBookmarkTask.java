/*
 * Adds one bookmark to the bookmark file on Google Drive on a background thread and reports
 * "success" or "fail" to the observer. It finds the file through the saved id, or by search,
 * saving the id it finds, or creates a new file when none exists. The new entry goes in before the
 * closing bracket unless it is already present.
 */
package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SaveBookmarkTask extends ApiClientAsyncTask<String, Boolean, Boolean>{
    SaveBookmarkTask(GoogleApiClient client, CountDownLatch countDownLatch) {
        super(client, countDownLatch);
    }

    @Override
    protected Boolean doInBackgroundConnected(String... strings) {
        if(Utils.isInternetOn(PhillyApplication.getInstance())) {
            String bookmark = strings[0];

            String fileId;
            StorageManager storageManager = new StorageManager();
            fileId = storageManager.getFileName(PhillyApplication.getInstance());


            // A saved id allows a direct Drive lookup; without one the code searches, and when
            // nothing is found it creates the file.
            if (!fileId.equals("")) {

                DriveApi.DriveIdResult idResult = Drive.DriveApi.fetchDriveId(getGoogleApiClient(),
                        fileId).await();

                // An id lookup that fails is reported as "fail" without anything being written.
                if (!idResult.getStatus().isSuccess()) {
                    return false;
                }

                addBookmarkToFile(idResult.getDriveId().asDriveFile(), bookmark);

            } else {
                DriveId driveId = checkForExistingFile();

                if (driveId == null) {
                    saveNewFile(bookmark);
                } else {
                    addBookmarkToFile(driveId.asDriveFile(), bookmark);
                    // Remembers the found file's resource id so later saves and reads use the
                    // direct path.
                    storageManager.saveFileName(PhillyApplication.getInstance(),driveId.getResourceId());
                }
            }
            return true;
        }
        else{
            return false;
        }

    }

    /**
     * Appends the bookmark to the bracketed list only when alreadyInBookmarks returns no match
     * positions, then writes the contents back in every case, unchanged when the bookmark is
     * already present.
     */
    private void addBookmarkToFile(DriveFile file, String bookmark){
        String existingContents = retrieveContentFromFile(file);
        List<Integer> matchPositions = alreadyInBookmarks(bookmark, existingContents);

        if(matchPositions.size()==0) {

            int contentsLength = existingContents.length();
            // Drops the trailing "]". Text of length 1 means the list was "[]", so "[]" becomes
            // "[x]" with no comma, while "[a]" becomes "[a,x]".
            String filterString = existingContents.substring(0, contentsLength - 1);

            if(filterString.length() == 1){
                filterString = filterString + bookmark + "]";
            }
            else{
                filterString = filterString + "," + bookmark + "]";
            }

            existingContents = filterString;

        }

        editExistingFile(file,existingContents);
    }

    @Override
    protected void onPostExecute(Boolean finishedState){
        // A null result counts as a failure, the same as false.
        if(finishedState != null && finishedState) {
            mObserver.taskFinished("success");
        }
        else{
            mObserver.taskFinished("fail");
        }
    }
}
