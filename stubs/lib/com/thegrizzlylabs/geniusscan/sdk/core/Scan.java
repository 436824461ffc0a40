/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): an image file of a scanned page, named relative to the app's files
 * folder (or by an absolute path).
 */
package com.thegrizzlylabs.geniusscan.sdk.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Scan implements Parcelable {

    public static final Creator<Scan> CREATOR = new Creator<Scan>() {
        @Override
        public Scan createFromParcel(Parcel in) {
            return new Scan(in.readString());
        }

        @Override
        public Scan[] newArray(int size) {
            return new Scan[size];
        }
    };

    private final String path;

    public Scan(String path) {
        this.path = path;
    }

    public String getAbsolutePath(Context context) {
        File file = new File(path);
        return file.isAbsolute() ? path : new File(context.getFilesDir(), path).getPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
