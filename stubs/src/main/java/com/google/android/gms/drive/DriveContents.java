// Stand-in for the Drive Android API's DriveContents (see Drive): a stream over the local file
// (read mode) or over a pending copy that commit() or DriveFolder.createFile moves into the app folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final DriveId driveId;
    private final int mode;
    private final File file;

    DriveContents(DriveId driveId, int mode, File file) {
        this.driveId = driveId;
        this.mode = mode;
        this.file = file;
    }

    public InputStream getInputStream() {
        if (mode != DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("Contents not opened for reading");
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public OutputStream getOutputStream() {
        if (mode == DriveFile.MODE_READ_ONLY) {
            throw new IllegalStateException("Contents not opened for writing");
        }
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the file with what was written, then applies the metadata changes (may be null). */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        if (!client.isConnected()) {
            return new PendingResult<>(DriveApi.NOT_CONNECTED);
        }
        if (driveId == null || mode == DriveFile.MODE_READ_ONLY || !DriveApi.exists(client, driveId.getResourceId())) {
            return new PendingResult<>(new Status(10, "Nothing to commit"));
        }
        return new PendingResult<>(saveAs(client, driveId.getResourceId(), changeSet));
    }

    Status saveAs(GoogleApiClient client, String resourceId, MetadataChangeSet changeSet) {
        File folder = DriveApi.folder(client, "appfolder");
        if (!file.renameTo(new File(folder, resourceId)) || !Metadata.write(folder, resourceId, changeSet)) {
            return new Status(8, "Could not save " + resourceId);
        }
        return Status.RESULT_SUCCESS;
    }
}
