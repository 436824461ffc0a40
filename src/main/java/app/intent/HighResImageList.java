package app.intent;

import android.os.Parcel;
import android.os.Parcelable;

import df.a_2;
import ef.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable container for a list of high res images.
 */
public class HighResImageList extends e_2 {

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
    private List<a_2> highResImages = new ArrayList<>();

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
        l(in);
    }

    /**
     * Adds an image to the list.
     * @param image image to add.
     */
    public void addImage(a_2 image) {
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
        dest.writeParcelableArray(highResImages.toArray(new a_2[0]), flags);
    }

    @Override
    protected final String d() {
        return "com.microblink.intent.constants.HighResImages.id";
    }

    @Override
    protected final Creator<? extends HighResImageList> c() {
        return CREATOR;
    }

    @Override
    protected final void f(e_2 newObject) {
        // Takes over the other object's list reference, so both objects then share one list.
        this.highResImages = ((HighResImageList)newObject).highResImages;
    }

    @Override
    protected final void l(Parcel in) {
        super.l(in);
        // Uses the class loader of a_2 so the parcelled images can be recreated.
        Parcelable[] parcelables = in.readParcelableArray(a_2.class.getClassLoader());

        // Starts a new list, replacing the one set by the field initializer.
        this.highResImages = new ArrayList<>();
        for (Parcelable current: parcelables) {
            this.highResImages.add((a_2) current);
        }
    }
}
