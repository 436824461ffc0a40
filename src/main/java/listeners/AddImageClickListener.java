package listeners;

/**
 * Taps on the photo slots of a defect: an empty slot adds a photo, the remove mark deletes one, and
 * a long press on a photo shows it full size.
 */
public interface AddImageClickListener {
    void onAddImageClick(int position);

    void onRemoveImageClick(int position);

    void showImagePreview(int position, String url);
}
