/*
 * Wraps one image path so picked images can travel in Intent extras; writeToParcel writes the path
 * as its only value and CREATOR reads that one string back.
 */
package com.solsalin.christmasframes.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device image picked in ImagePickerActivity, known by its file path.
 */
public class ImageItem implements Parcelable {

    /**
     * Reads in the same order writeToParcel writes, so any new field needs matching calls in both.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    private final String imagePath;

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
    }
}
