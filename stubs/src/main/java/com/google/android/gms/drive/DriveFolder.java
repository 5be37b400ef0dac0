// Stand-in for the Drive Android API's DriveFolder, the app folder (see Drive): lists and queries its
// files, oldest first, and creates new ones under a fresh resource id.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class DriveFolder {

    public static class DriveFileResult implements Result {
        private final Status status;
        private final DriveFile driveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            this.status = status;
            this.driveFile = driveFile;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFile getDriveFile() {
            return driveFile;
        }
    }

    DriveFolder() {
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        return queryChildren(client, null);
    }

    /** The files whose metadata match every filter of the query (all files for a null query). */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveApi.MetadataBufferResult(DriveApi.NOT_CONNECTED, null));
        }
        File folder = DriveApi.folder(client, "appfolder");
        File[] metaFiles = folder.listFiles((dir, name) -> name.endsWith(".meta"));
        if (metaFiles == null) {
            metaFiles = new File[0];
        }
        Arrays.sort(metaFiles, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        List<Metadata> found = new ArrayList<>();
        for (File metaFile : metaFiles) {
            String name = metaFile.getName();
            Metadata metadata = Metadata.read(folder, name.substring(0, name.length() - ".meta".length()));
            if (metadata != null && (query == null || query.matches(metadata))) {
                found.add(metadata);
            }
        }
        return new PendingResult<>(new DriveApi.MetadataBufferResult(Status.RESULT_SUCCESS, new MetadataBuffer(found)));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveFileResult(DriveApi.NOT_CONNECTED, null));
        }
        // The new file gets its resource id at once, a random UUID with its dashes removed. In the
        // Drive API a newly created file has no resource id until it has reached the server.
        String resourceId = UUID.randomUUID().toString().replace("-", "");
        Status status = contents.saveAs(client, resourceId, changeSet);
        DriveFile file = status.isSuccess() ? new DriveFile(new DriveId(resourceId)) : null;
        return new PendingResult<>(new DriveFileResult(status, file));
    }
}
