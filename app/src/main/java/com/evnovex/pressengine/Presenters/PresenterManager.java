/*
 * Keeps one process-wide map from string keys to presenters, created lazily on the first
 * getInstance call; only getInstance and removePresenter hold the class lock.
 */
package com.evnovex.pressengine.Presenters;

import java.util.HashMap;

public class PresenterManager {

    private HashMap<String, BasePresenter> presenters;
    private static PresenterManager instance = null;

    private PresenterManager() {
        presenters = new HashMap<>();
    }

    public static synchronized PresenterManager getInstance() {
        if (instance == null) {
            instance = new PresenterManager();
        }
        return instance;
    }

    public void put(String key, BasePresenter presenter) {
        presenters.put(key, presenter);
    }

    /**
     * Returns null when nothing was stored under the key.
     */
    public BasePresenter get(String key) {
        return presenters.get(key);
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    public synchronized void removePresenter(String key) {
        if(presenters != null)
            presenters.remove(key);
    }
}
