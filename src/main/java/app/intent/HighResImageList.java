package app.intent;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.image.highres.HighResImageWrapper;
import com.microblink.intent.BaseIntentTransferable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable container for a list of high res images.
 */
public class HighResImageList extends BaseIntentTransferable {

    /**
     * CREATOR rebuilds instances through the private Parcel constructor.
     */
    public static final Creator<HighResImageList> CREATOR = new Creator<HighResImageList>() {
        @Override
        public HighResImageList createFromParcel(Parcel in) {
            return new HighResImageList(in);
        }

        @Override
        public HighResImageList[] newArray(int size) {
            return new HighResImageList[size];
        }
    };

    /**
     * High res images held by this container.
     */
    private List<HighResImageWrapper> highResImages = new ArrayList<>();

    /**
     * Constructs an empty list of high res images.
     */
    public HighResImageList() {
        super();
    }

    /**
     * Constructs the list from the given Parcel.
     * @param in Parcel containing the saved images.
     */
    private HighResImageList(Parcel in) {
        // Reached only through CREATOR; the list is filled by reading the parcel in l.
        readFromParcel(in);
    }

    /**
     * Adds an image to the list.
     * @param image image to add.
     */
    public void addImage(HighResImageWrapper image) {
        this.highResImages.add(image);
    }

    /**
     * Clears the list of images.
     */
    public void clearImages() {
        this.highResImages.clear();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the image array second. l reads them back in this same order,
        // so the two methods must change together.
        super.writeToParcel(dest, flags);
        dest.writeParcelableArray(highResImages.toArray(new HighResImageWrapper[0]), flags);
    }

    @Override
    protected final String getIntentExtraKey() {
        return "com.microblink.intent.constants.HighResImages.id";
    }

    @Override
    protected final Creator<? extends HighResImageList> getCreator() {
        return CREATOR;
    }

    @Override
    protected final void copyFrom(BaseIntentTransferable newObject) {
        // Takes over the other object's list reference, so both objects then share one list.
        this.highResImages = ((HighResImageList)newObject).highResImages;
    }

    @Override
    protected final void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Uses the class loader of HighResImageWrapper so the parcelled images can be recreated.
        Parcelable[] parcelables = in.readParcelableArray(HighResImageWrapper.class.getClassLoader());

        // Starts a new list, replacing the one set by the field initializer.
        this.highResImages = new ArrayList<>();
        for (Parcelable current: parcelables) {
            this.highResImages.add((HighResImageWrapper) current);
        }
    }
}
