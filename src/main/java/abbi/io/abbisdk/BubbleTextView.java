package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;

/**
 * The bubble's text: a status line, or the captured element's text the user may edit.
 */
public class BubbleTextView extends EditText {
    public BubbleTextView(Context context) {
        super(context);
        setTextColor(Color.BLACK);
        setTextSize(14);
        setSingleLine(true);
        setEditable(false);
    }

    /** Read only (a status line), it takes no taps: they reach the screen's elements beneath it, to be captured. */
    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        setClickable(editable);
        setLongClickable(editable);
        setEnabled(editable);
        setInputType(editable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }
}
