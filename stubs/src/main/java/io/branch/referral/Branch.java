// Stand-in for the Branch deep-linking SDK: the one instance the app starts and logs out; no link
// server is reached and no user identity is ever set, so logout has nothing to clear.
package io.branch.referral;

import android.content.Context;

public class Branch {
    private static Branch instance;

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /** Null until getAutoInstance has run, as with the real SDK. */
    public static synchronized Branch getInstance() {
        return instance;
    }

    public void logout() {
    }
}
