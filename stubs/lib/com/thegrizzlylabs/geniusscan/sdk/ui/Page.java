/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): one scanned page: the original image, the enhanced image made from
 * it, the enhancement chosen (none yet: null) and whether distortion correction is on.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.thegrizzlylabs.geniusscan.sdk.core.ImageType;
import com.thegrizzlylabs.geniusscan.sdk.core.Scan;

public class Page implements Parcelable {

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            Page page = new Page(in.readParcelable(Scan.class.getClassLoader()), in.readParcelable(Scan.class.getClassLoader()));
            String type = in.readString();
            page.imageType = type == null ? null : ImageType.valueOf(type);
            page.distortionCorrectionEnabled = in.readInt() == 1;
            return page;
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    private final Scan originalImage;
    private final Scan enhancedImage;
    private ImageType imageType;
    private boolean distortionCorrectionEnabled;

    public Page(Scan originalImage, Scan enhancedImage) {
        this.originalImage = originalImage;
        this.enhancedImage = enhancedImage;
    }

    public Scan getOriginalImage() {
        return originalImage;
    }

    public Scan getEnhancedImage() {
        return enhancedImage;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public boolean isDistortionCorrectionEnabled() {
        return distortionCorrectionEnabled;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        distortionCorrectionEnabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originalImage, flags);
        dest.writeParcelable(enhancedImage, flags);
        dest.writeString(imageType == null ? null : imageType.name());
        dest.writeInt(distortionCorrectionEnabled ? 1 : 0);
    }
}
