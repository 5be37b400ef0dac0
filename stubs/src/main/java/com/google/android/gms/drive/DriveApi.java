// Stand-in for the Drive Android API's DriveApi (see Drive): sync, look-up by resource id, the app
// folder and new contents, all on the local app folder. Each call needs a connected client.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;

public class DriveApi {
    // 8 is the common "internal error" code; 1502 says the resource is not available.
    static final Status NOT_CONNECTED = new Status(8, "GoogleApiClient is not connected");
    static final Status NOT_FOUND = new Status(1502, "Drive resource not available");

    public static class DriveIdResult implements Result {
        private final Status status;
        private final DriveId driveId;

        DriveIdResult(Status status, DriveId driveId) {
            this.status = status;
            this.driveId = driveId;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveId getDriveId() {
            return driveId;
        }
    }

    public static class MetadataBufferResult implements Result {
        private final Status status;
        private final MetadataBuffer metadataBuffer;

        MetadataBufferResult(Status status, MetadataBuffer metadataBuffer) {
            this.status = status;
            this.metadataBuffer = metadataBuffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return metadataBuffer;
        }
    }

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents driveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            this.status = status;
            this.driveContents = driveContents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return driveContents;
        }
    }

    DriveApi() {
    }

    /** There is no server copy to sync with: succeeds whenever the client is connected. */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<>(client.isConnected() ? Status.RESULT_SUCCESS : NOT_CONNECTED);
    }

    /**
     * Resolves ids only against the local app folder, with no server lookup as in the Drive API.
     * An id is found only when it is made of letters, digits, '_' or '-' and its .meta file
     * exists; otherwise the result carries NOT_FOUND.
     */
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveIdResult(NOT_CONNECTED, null));
        }
        if (!exists(client, resourceId)) {
            return new PendingResult<>(new DriveIdResult(NOT_FOUND, null));
        }
        return new PendingResult<>(new DriveIdResult(Status.RESULT_SUCCESS, new DriveId(resourceId)));
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        return new DriveFolder();
    }

    /** Empty contents to write and then hand to DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveContentsResult(NOT_CONNECTED, null));
        }
        try {
            File file = File.createTempFile("contents", null, folder(client, "pending"));
            return new PendingResult<>(new DriveContentsResult(Status.RESULT_SUCCESS,
                    new DriveContents(null, DriveFile.MODE_WRITE_ONLY, file)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveContentsResult(new Status(8, e.getMessage()), null));
        }
    }

    /** <filesDir>/drive/<name>, made when missing: "appfolder" holds the files, "pending" unsaved contents. */
    static File folder(GoogleApiClient client, String name) {
        File folder = new File(client.getContext().getFilesDir(), "drive/" + name);
        folder.mkdirs();
        return folder;
    }

    static boolean exists(GoogleApiClient client, String resourceId) {
        return resourceId != null && resourceId.matches("[A-Za-z0-9_-]+")
                && new File(folder(client, "appfolder"), resourceId + ".meta").isFile();
    }
}
