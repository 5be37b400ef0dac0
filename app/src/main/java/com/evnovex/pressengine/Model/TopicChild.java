/*
 * Holds one followable topic as Gson reads it from JSON; after creation only the selected flag can
 * change. It can also travel between Android components as a Parcelable. The Parcel constructor
 * reads the five fields back in exactly the order writeToParcel writes them, and CREATOR is what
 * Android calls to rebuild single instances and arrays.
 */
package com.evnovex.pressengine.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One topic a user can follow. The first topic of each group is the "All ..." entry of that group.
 */
public class TopicChild implements Parcelable {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("definition")
    private String definition;

    /**
     * File name of the topic's picture under assets/images/.
     */
    @Expose
    @SerializedName("image_url")
    private String image_url;

    /**
     * Changed through setSelected; it is also read from and written to JSON under the same key.
     */
    @Expose
    @SerializedName("selected")
    private boolean selected;

    public TopicChild() {
    }

    /**
     * Reads key, name, definition, image_url and then the selected byte, the same order
     * writeToParcel uses; changing one side without the other would shift every field.
     */
    protected TopicChild(Parcel in) {
        key = in.readString();
        name = in.readString();
        definition = in.readString();
        image_url = in.readString();
        // Any non-zero byte reads as selected; writeToParcel writes only 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<TopicChild> CREATOR = new Creator<TopicChild>() {
        @Override
        public TopicChild createFromParcel(Parcel in) {
            return new TopicChild(in);
        }

        @Override
        public TopicChild[] newArray(int size) {
            return new TopicChild[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDefinition() {
        return definition;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(definition);
        dest.writeString(image_url);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
