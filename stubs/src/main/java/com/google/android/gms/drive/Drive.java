// Stand-in for the withdrawn Google Drive Android API: the app folder is kept in the app's own files
// dir (<filesDir>/drive/appfolder/), one file per Drive file named by its resource id, beside it
// "<id>.meta" with its title, MIME type and star. Nothing leaves the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
