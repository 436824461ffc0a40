package geometry;

/**
 * Kept by the scanner overlays' ComponentHolder. No member is read through this type.
 */
public class AlertsModel {
}
