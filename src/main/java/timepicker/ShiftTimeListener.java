package timepicker;

/**
 * Receives the time the driver picked in the shift time picker.
 */
public interface ShiftTimeListener {
    void onTimeSelected(String time);
}
