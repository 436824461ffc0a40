/*
 * A Parcelable item whose checked state is set through setChecked.
 */
package parcel;

import android.os.Parcelable;

public interface Toggleable extends Parcelable {
    void setChecked(boolean value);
}
