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

    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        setInputType(editable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }
}
