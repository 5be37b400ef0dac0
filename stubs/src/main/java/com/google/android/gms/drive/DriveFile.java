// Stand-in for the Drive Android API's DriveFile (see Drive): opens the local file for reading, or
// for writing into a fresh copy that DriveContents.commit puts in its place.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** MODE_READ_ONLY reads the file; any other mode writes it anew, starting empty (as MODE_WRITE_ONLY). */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                           DownloadProgressListener listener) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.NOT_CONNECTED, null));
        }
        if (!DriveApi.exists(client, driveId.getResourceId())) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.NOT_FOUND, null));
        }
        File file = new File(DriveApi.folder(client, "appfolder"), driveId.getResourceId());
        if (mode == MODE_READ_ONLY) {
            if (listener != null) {
                // Progress is reported once, as complete, before open returns; the real API
                // reports it as the download goes.
                listener.onProgress(file.length(), file.length());
            }
        } else {
            // Unlike the real API, MODE_READ_WRITE gets no existing bytes here.
            try {
                file = File.createTempFile("contents", null, DriveApi.folder(client, "pending"));
            } catch (IOException e) {
                return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(8, e.getMessage()), null));
            }
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(Status.RESULT_SUCCESS,
                new DriveContents(driveId, mode, file)));
    }
}
