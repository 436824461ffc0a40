/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): a high-resolution camera frame, carried in a Parcel.
 */
package com.microblink.image.highres;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class HighResImageWrapper implements Parcelable {

    public static final Creator<HighResImageWrapper> CREATOR = new Creator<HighResImageWrapper>() {
        @Override
        public HighResImageWrapper createFromParcel(Parcel in) {
            return new HighResImageWrapper(in.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public HighResImageWrapper[] newArray(int size) {
            return new HighResImageWrapper[size];
        }
    };

    private final Bitmap image;

    public HighResImageWrapper(Bitmap image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(image, flags);
    }
}
