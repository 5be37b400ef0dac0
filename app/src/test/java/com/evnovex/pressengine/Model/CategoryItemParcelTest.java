/*
 * Checks that a CategoryItem parsed by Gson, wrapped with Parceler, written through a Bundle into
 * a Parcel and read back, keeps its fields and its children.
 */
package com.evnovex.pressengine.Model;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryItemParcelTest {

    @Test
    public void categoryFromJsonTravelsInABundleWithItsChildren() {
        CategoryItem news = new Gson().fromJson("{\"title\":\"News\",\"key\":\"news\",\"url\":\"/feed/news\",\"sort\":2,"
                + "\"children\":[{\"title\":\"Politics\",\"key\":\"politics\",\"sort\":1}]}", CategoryItem.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("RequestCategory", Parcels.wrap(news));

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinding to 0 lets readBundle start from the first byte that writeToParcel wrote.
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        CategoryItem back = Parcels.unwrap(read.getParcelable("RequestCategory"));

        assertEquals(news, back);
        // The JSON url and sort come back through getUrl and getOrderNum.
        assertEquals("/feed/news", back.getUrl());
        assertEquals(2, back.getOrderNum());
        assertEquals("politics", back.getChildren().get(0).getKey());
        // The child, sorted 1, is expected to order before its parent, sorted 2.
        assertTrue(back.getChildren().get(0).compareTo(back) < 0);
    }
}
