// Stand-in for the Drive Android API's DriveId (see Drive): the resource id names the local file.
package com.google.android.gms.drive;

public class DriveId {
    private final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}
