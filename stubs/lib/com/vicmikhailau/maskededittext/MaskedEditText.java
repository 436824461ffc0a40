/*
 * Stand-in for MaskedEditText (com.vicmikhailau.maskededittext), which is not served here: a plain text field that
 * keeps what is typed as it is (no input mask).
 */
package com.vicmikhailau.maskededittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
