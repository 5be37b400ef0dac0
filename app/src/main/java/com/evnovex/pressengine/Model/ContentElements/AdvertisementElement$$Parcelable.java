/*
 * Moves an AdvertisementElement through an Android Parcel. writeToParcel first writes a marker int
 * (-1 for a null element, 1 otherwise) and then the inherited id and type strings. The Parcel
 * constructor reads the marker and, unless it is -1, rebuilds a fresh element from those two
 * strings. Parceler's InjectionUtil reaches the fields declared on StoryContentElement.
 */
package com.evnovex.pressengine.Model.ContentElements;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class AdvertisementElement$$Parcelable implements Parcelable, ParcelWrapper<AdvertisementElement> {

    private AdvertisementElement advertisementElement$$0;

    public AdvertisementElement$$Parcelable(AdvertisementElement advertisementElement$$0) {
        this.advertisementElement$$0 = advertisementElement$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // The -1 marker lets the Parcel constructor restore null instead of reading strings that
        // were never written.
        if (advertisementElement$$0 == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(1);
            writeAdvertisementElement(advertisementElement$$0, parcel$$0, flags);
        }
    }

    /**
     * Writes id then type; readAdvertisementElement reads in that same order, so reordering one
     * side would swap the two values.
     */
    private void writeAdvertisementElement(AdvertisementElement entry$$, Parcel parcel$$1, int flags) {
        parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, StoryContentElement.class, entry$$, "id"));
        parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, StoryContentElement.class, entry$$, "type"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AdvertisementElement readAdvertisementElement(Parcel parcel$$2) {
        AdvertisementElement advertisementElement = new AdvertisementElement();
        InjectionUtil.setField(StoryContentElement.class, advertisementElement, "id", parcel$$2.readString());
        InjectionUtil.setField(StoryContentElement.class, advertisementElement, "type", parcel$$2.readString());
        return advertisementElement;
    }

    public AdvertisementElement getParcel() {
        return advertisementElement$$0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the wrapper on the receiving side.
     */
    public static final AdvertisementElement$$Parcelable.Creator$$1 CREATOR = new AdvertisementElement$$Parcelable.Creator$$1();

    public static final class Creator$$1 implements Parcelable.Creator<AdvertisementElement$$Parcelable> {

        public AdvertisementElement$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new AdvertisementElement$$Parcelable(parcel$$3);
        }

        public AdvertisementElement$$Parcelable[] newArray(int size) {
            return new AdvertisementElement$$Parcelable[size];
        }
    }

    /**
     * A parcel holding the marker 1 followed by "a" and "b" yields an element with id "a" and type
     * "b"; the marker -1 yields null.
     */
    public AdvertisementElement$$Parcelable(Parcel parcel$$4) {
        this.advertisementElement$$0 = parcel$$4.readInt() == -1 ? null : readAdvertisementElement(parcel$$4);
    }
}
