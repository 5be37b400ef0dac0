// Stand-in for the Nativo SDK's Logger: writes to the Android log under the SDK's tag.
package net.nativo.sdk.ntvlog;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String name) {
        tag = "Ntv." + name.substring(name.lastIndexOf('.') + 1);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
