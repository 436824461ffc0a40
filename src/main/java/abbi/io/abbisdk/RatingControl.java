package abbi.io.abbisdk;

import android.widget.RatingBar;

/**
 * A rating input: its value and the listener told when the user rates.
 */
public interface RatingControl {
    int getValue();

    void setValue(int value);

    void setListener(RatingBar.OnRatingBarChangeListener listener);
}
