/*
 * Builds image properties from JSON with Gson, writes them to an Android Parcel and reads them
 * back through CREATOR. The test passes only if the galleries, original URL, version and link all
 * survive the round trip.
 */
package com.evnovex.pressengine.Model.ContentElements;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAdditionalPropertiesParcelTest {

    @Test
    public void propertiesWithGalleriesFromJsonAreParcelledAndReadBack() {
        ImageAdditionalProperties properties = new Gson().fromJson("{\"galleries\":[{\"id\":\"gallery1_id\"}],"
                + "\"originalUrl\":\"http://127.0.0.1/p.png\",\"version\":3,\"link\":\"/photos\"}", ImageAdditionalProperties.class);
        Parcel parcel = Parcel.obtain();
        properties.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it is rewound before
        // reading. Without this, createFromParcel would start past everything that was written.
        parcel.setDataPosition(0);
        ImageAdditionalProperties back = ImageAdditionalProperties.CREATOR.createFromParcel(parcel);

        // The JSON array holds one gallery, so one must come back.
        assertEquals(1, back.getGalleries().size());
        assertEquals("http://127.0.0.1/p.png", back.getOriginalUrl());
        assertEquals(3, back.getVersion());
        assertEquals("/photos", back.getLink());
    }
}
