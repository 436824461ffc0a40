package scan;

import android.os.Parcelable;

/**
 * Combines Parcelable with FrameCallback and adds no members of its own.
 */
public interface ScanResultParcel extends Parcelable, com.microblink.entities.recognizers.framegrabber.FrameCallback {
}
