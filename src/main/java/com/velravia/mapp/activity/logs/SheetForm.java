/*
 * Builds a vertical LinearLayout in code. The constructor adds the title, and each call to field
 * or button adds a view below the ones already there, so the order of calls is the order on
 * screen. Callers return root from onCreateView. enableWhenFilled links a button's enabled state
 * to the given fields through one shared TextWatcher.
 */
package com.velravia.mapp.activity.logs;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the plain views of the small bottom-sheet forms (a title, labelled fields, one button),
 * which have no layout resource of their own.
 */
public final class SheetForm {
    /**
     * Views are added here in call order, and callers return it as the sheet's content view.
     */
    public final LinearLayout root;
    private final Context context;

    public SheetForm(Context context, String title) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density and truncates the result: 16 dp at density 2.75
        // gives 44 px, and 12 dp gives 33 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** Adds a label and its single-line field, pre-filled with value (null leaves it empty). */
    public EditText field(String label, String value, int inputType) {
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setPadding(0, dp(12), 0, 0);
        root.addView(labelView);
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setInputType(inputType);
        // A null value leaves the field empty, so nothing is written into it.
        if (value != null) edit.setText(value);
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    public Button button(String text) {
        Button button = new Button(context);
        button.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin separates the button from the last field above it.
        lp.topMargin = dp(16);
        root.addView(button, lp);
        return button;
    }

    /** Keeps button enabled only while every given field holds non-blank text. */
    public static void enableWhenFilled(final Button button, final EditText... required) {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A keystroke in any required field rechecks all of them, not just the field that
                // changed.
                button.setEnabled(allFilled(required));
            }
            public void afterTextChanged(Editable s) { }
        };
        for (EditText edit : required) edit.addTextChangedListener(watcher);
        // Sets the starting state, because the watcher only reacts to later edits; fields that are
        // pre-filled can enable the button at once.
        button.setEnabled(allFilled(required));
    }

    /**
     * With no fields passed, the loop never runs and the result is true, so the button stays
     * enabled.
     */
    static boolean allFilled(EditText... fields) {
        for (EditText edit : fields) {
            // Text that is only whitespace, such as "  ", counts as empty.
            if (edit.getText().toString().trim().isEmpty()) return false;
        }
        return true;
    }
}
