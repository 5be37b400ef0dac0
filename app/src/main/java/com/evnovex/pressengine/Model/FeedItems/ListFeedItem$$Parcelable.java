/*
 * Writes a ListFeedItem into an Android Parcel and rebuilds it on the other side. The constructor
 * taking an item is used for writing. The one taking a Parcel reads the same layout back, and
 * getParcel returns the result. The layout is a null marker, the list size or -1, each article,
 * and then the item id.
 */
package com.evnovex.pressengine.Model.FeedItems;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for ListFeedItem: a -1/1 null marker, the item count (-1 for a null list),
 * then each item through Article$$Parcelable, since the factory puts only articles in the list.
 */
public class ListFeedItem$$Parcelable implements Parcelable, ParcelWrapper<ListFeedItem> {

    public static final Creator$$13 CREATOR = new Creator$$13();

    private ListFeedItem listFeedItem$$0;

    public ListFeedItem$$Parcelable(ListFeedItem listFeedItem) {
        listFeedItem$$0 = listFeedItem;
    }

    public ListFeedItem$$Parcelable(Parcel parcel) {
        // Reads the marker writeToParcel put first: -1 means the wrapped item was null, and any
        // other value means its fields follow.
        listFeedItem$$0 = parcel.readInt() == -1 ? null : readListFeedItem(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (listFeedItem$$0 == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeListFeedItem(listFeedItem$$0, parcel, flags);
        }
    }

    /**
     * The inherited mFeedItemId is written after the items, and read back in the same place.
     */
    private void writeListFeedItem(ListFeedItem listFeedItem, Parcel parcel, int flags) {
        if (listFeedItem.feedItemList == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(listFeedItem.feedItemList.size());
            for (FeedItem feedItem : listFeedItem.feedItemList) {
                // Each entry is cast to Article, so the list may hold only articles; any other
                // FeedItem subtype throws ClassCastException here.
                new Article$$Parcelable((Article) feedItem).writeToParcel(parcel, flags);
            }
        }
        parcel.writeInt(listFeedItem.mFeedItemId);
    }

    private ListFeedItem readListFeedItem(Parcel parcel) {
        ListFeedItem listFeedItem = new ListFeedItem();
        int size = parcel.readInt();
        // A negative size is the -1 written for a null list, so null is restored rather than an
        // empty list; a size of 3 reads three articles next.
        if (size < 0) {
            listFeedItem.feedItemList = null;
        } else {
            listFeedItem.feedItemList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                listFeedItem.feedItemList.add(new Article$$Parcelable(parcel).getParcel());
            }
        }
        // This is read after the items because writeListFeedItem writes the id last; reading it
        // earlier would take the first article's data as the id.
        listFeedItem.mFeedItemId = parcel.readInt();
        return listFeedItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ListFeedItem getParcel() {
        return listFeedItem$$0;
    }

    public static final class Creator$$13 implements Parcelable.Creator<ListFeedItem$$Parcelable> {
        @Override
        public ListFeedItem$$Parcelable createFromParcel(Parcel parcel) {
            return new ListFeedItem$$Parcelable(parcel);
        }

        @Override
        public ListFeedItem$$Parcelable[] newArray(int size) {
            return new ListFeedItem$$Parcelable[size];
        }
    }
}
