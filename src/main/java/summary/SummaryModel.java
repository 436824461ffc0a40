package summary;

/**
 * A recognition summary kept by the scanner overlays' ComponentHolder; a RecognizerResultParcel is
 * one that can also travel in a Parcel. No member is read through this type.
 */
public interface SummaryModel {
}
