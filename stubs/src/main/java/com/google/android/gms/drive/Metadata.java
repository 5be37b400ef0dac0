// Stand-in for the Drive Android API's Metadata (see Drive): a file's id, title, MIME type and star,
// kept in "<resource id>.meta" beside the file as properties.
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Metadata {
    private final DriveId driveId;
    private final Properties properties;

    private Metadata(DriveId driveId, Properties properties) {
        this.driveId = driveId;
        this.properties = properties;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return properties.getProperty("title");
    }

    public String getMimeType() {
        return properties.getProperty("mimeType");
    }

    static Metadata read(File folder, String resourceId) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, resourceId + ".meta"))) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return new Metadata(new DriveId(resourceId), properties);
    }

    /** Writes the changes over the stored metadata (a new file starts with none). */
    static boolean write(File folder, String resourceId, MetadataChangeSet changeSet) {
        File metaFile = new File(folder, resourceId + ".meta");
        Metadata old = read(folder, resourceId);
        if (old != null && changeSet == null) {
            return true;
        }
        Properties properties = old == null ? new Properties() : old.properties;
        if (changeSet != null) {
            properties.putAll(changeSet.changes);
        }
        try (OutputStream out = new FileOutputStream(metaFile)) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
