package com.evnovex.pressengine.Global;

import android.view.View;

/**
 * Ids for views made in code; they never clash with the ids of the resources.
 */
public class SequenceId {

    /**
     * Safe to call from any thread; each call returns a new id.
     */
    public static int nextValue() {
        return View.generateViewId();
    }
}
