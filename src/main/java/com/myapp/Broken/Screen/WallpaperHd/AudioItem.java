/*
 * Parcelable type with no fields: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel, so every item comes back as an identical empty object.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
    @Override
    public final int describeContents() {
        return 0;
    }
}
