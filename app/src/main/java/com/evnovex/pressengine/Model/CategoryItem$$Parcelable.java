/*
 * Wraps a CategoryItem for Parceler and relies on CategoryItem's own Parcelable code.
 * writeToParcel nests the item with writeParcelable, and the Parcel constructor, used by CREATOR,
 * reads it back with this class's class loader.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class CategoryItem$$Parcelable implements Parcelable, ParcelWrapper<CategoryItem> {
    private CategoryItem categoryItem;

    public CategoryItem$$Parcelable(CategoryItem item) {
        this.categoryItem = item;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.categoryItem, flags);
    }

    public int describeContents() {
        return 0;
    }

    public CategoryItem$$Parcelable(Parcel in) {
        // The class loader is used to find CategoryItem.CREATOR, which lives in the same package.
        this.categoryItem = in.readParcelable(CategoryItem$$Parcelable.class.getClassLoader());
    }

    public static final CategoryItem$$Parcelable.Creator$$0 CREATOR = new CategoryItem$$Parcelable.Creator$$0();

    public CategoryItem getParcel() {
        return this.categoryItem;
    }

    public static final class Creator$$0 implements Creator<CategoryItem$$Parcelable> {
        public CategoryItem$$Parcelable createFromParcel(Parcel p) {
            return new CategoryItem$$Parcelable(p);
        }

        public CategoryItem$$Parcelable[] newArray(int size) {
            return new CategoryItem$$Parcelable[size];
        }
    }
}
