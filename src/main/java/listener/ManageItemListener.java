package listener;

/**
 * Taps on the trailer rows of the manage vehicle and trailer list, with the trailer's licence number.
 */
public interface ManageItemListener {
    void onEditTrailer(int position, String licenseNo);

    void onDeleteTrailer(int position, String licenseNo);
}
