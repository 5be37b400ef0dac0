// Stand-in for the Drive Android API's MetadataChangeSet (see Drive): title, MIME type and star to set.
package com.google.android.gms.drive;

import java.util.HashMap;
import java.util.Map;

public class MetadataChangeSet {
    final Map<String, String> changes;

    private MetadataChangeSet(Map<String, String> changes) {
        this.changes = changes;
    }

    /**
     * This builder has only the title, MIME type and star setters; the Drive API's builder sets
     * more, such as the description and custom properties.
     */
    public static class Builder {
        private final Map<String, String> changes = new HashMap<>();

        public Builder setTitle(String title) {
            changes.put("title", title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            changes.put("mimeType", mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            changes.put("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(new HashMap<>(changes));
        }
    }
}
