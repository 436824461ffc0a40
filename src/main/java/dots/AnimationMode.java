/*
 * Three display modes that travel through a Parcel as their ordinal int and come back by indexing
 * values().
 */
package dots;

import android.os.Parcel;
import android.os.Parcelable;

public enum AnimationMode implements Parcelable {
    NOTHING,
    ANIMATED_DOTS,
    STATIC_CHARS;

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<AnimationMode> CREATOR = new Creator<AnimationMode>() {
        @Override
        public final AnimationMode createFromParcel(Parcel source) {
            // Reading depends on the writer and reader sharing the same constant order; an int
            // outside 0..2 throws ArrayIndexOutOfBoundsException.
            return AnimationMode.values()[source.readInt()];
        }

        @Override
        public final AnimationMode[] newArray(int size) {
            return new AnimationMode[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
