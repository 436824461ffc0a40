/*
 * Stand-in for Microblink BlinkID/BlinkInput (com.microblink, not served here): the base of the bundles a scan hands back through an Intent, as a
 * Parcelable. A subclass names its Intent key and Creator, copies another instance's content and reads its own
 * fields after the base's; the base itself holds nothing.
 */
package com.microblink.intent;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseIntentTransferable implements Parcelable {

    protected abstract String getIntentExtraKey();

    protected abstract Creator<? extends BaseIntentTransferable> getCreator();

    protected abstract void copyFrom(BaseIntentTransferable other);

    protected void readFromParcel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
