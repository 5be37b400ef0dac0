// Stand-in for the Drive Android API's query Filter: a field that must equal a value.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class Filter {
    private final SearchableField field;
    private final Object value;

    Filter(SearchableField field, Object value) {
        this.field = field;
        this.value = value;
    }

    boolean matches(Metadata metadata) {
        return value != null && value.equals(field.valueOf(metadata));
    }
}
