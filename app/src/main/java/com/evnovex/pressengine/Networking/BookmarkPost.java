package com.evnovex.pressengine.Networking;

import java.util.List;

/**
 * Body of the request for the articles saved under the given ids.
 */
public class BookmarkPost {
    /**
     * Kept as given, not copied: later changes to the list change the body.
     */
    private List<String> ids;

    public BookmarkPost(List<String> ids) {
        this.ids = ids;
    }
}
