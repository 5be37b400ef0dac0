// Stand-in for the Drive Android API's MetadataBuffer (see Drive): the metadata a list or query found.
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }
}
