/*
 * Builds dialog pieces on the activity that ActivityTracker reports as current. createInputField
 * makes text inputs whose underline color follows focus. createLoginDialog returns an
 * AlertDialog.Builder that stacks a bold message above user name and password fields, with LOGIN
 * and Cancel buttons. createProgressDialog returns a builder whose view shows a logo image over a
 * message and an optional progress bar. Both builders are returned unshown, so callers can add
 * settings and call show themselves.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

public class DialogFactory {

    /**
     * Creates a styled text input field with the given text, hint and input type,
     * or returns null when there is no current activity.
     */
    public static EditText createInputField(final String text, final String placeHolder, final int inputType) {
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        EditText editText = null;
        if (currentActivity != null) {
            editText = new AppCompatEditText(LayoutUtils.themedContext(currentActivity));
            editText.setInputType(inputType);
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.GRAY);
            // Errors from the hint or text are only logged, so the field is still returned styled;
            // null or empty text leaves it blank with the hint showing.
            try {
                editText.setHint(placeHolder);
                if (!TextUtils.isEmpty(text)) {
                    editText.setText(text);
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            // mutate gives this field's background its own drawable state, so the color filter
            // does not tint other views sharing that drawable; it starts in the border color
            // because the field has no focus yet.
            editText.getBackground().mutate().setColorFilter(Color.parseColor(ThemeConstants.borderColor), PorterDuff.Mode.SRC_ATOP);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus switches the filter to the primary color and losing it
                    // restores the border color; a focus listener set later by a caller replaces
                    // this one and ends the switching.
                    v.getBackground().mutate()
                            .setColorFilter(Color.parseColor(hasFocus ? ThemeConstants.primaryColor : ThemeConstants.borderColor), PorterDuff.Mode.SRC_ATOP);
                }
            });
            ViewUtils.tintUnderline(editText, Color.GRAY);
        }
        return editText;
    }

    /**
     * The two fields are added directly, so neither may already have a parent; addView throws
     * IllegalStateException for a view attached elsewhere.
     */
    public static AlertDialog.Builder createLoginDialog(EditText userNameInput, EditText passwordInput, String message) {
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        LinearLayout wrapper = new LinearLayout(currentActivity);
        wrapper.setPadding(ViewUtils.dp(24), 0, ViewUtils.dp(20), ViewUtils.dp(8));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        TextView messageText = new TextView(currentActivity);
        messageText.setTextSize(20);
        messageText.setTypeface(null, android.graphics.Typeface.BOLD);
        messageText.setLineSpacing(1, 1);
        messageText.setText(message);
        messageText.setTextColor(Color.BLACK);
        LinearLayout messageWrapper = new LinearLayout(currentActivity);
        // The 60 bottom padding is raw pixels while the left side uses dp, so the gap under the
        // message changes with screen density.
        messageWrapper.setPadding(ViewUtils.dp(1), 0, 0, 60);
        messageWrapper.setOrientation(LinearLayout.VERTICAL);
        messageWrapper.addView(messageText);
        wrapper.addView(messageWrapper);
        LinearLayout userNameWrapper = new LinearLayout(currentActivity);
        userNameWrapper.setPadding(0, 0, 0, ViewUtils.dp(8));
        userNameWrapper.setOrientation(LinearLayout.VERTICAL);
        userNameWrapper.addView(userNameInput);
        wrapper.addView(userNameWrapper);
        wrapper.addView(passwordInput);
        ViewUtils.tintUnderline(passwordInput, Color.GRAY);
        AlertDialog.Builder loginDialog = new AlertDialog.Builder(currentActivity, ThemeConstants.dialogThemeId);
        loginDialog.setView(wrapper);
        // Both handlers are empty, so either button only closes the dialog; the caller must read
        // the entered values from the two fields.
        loginDialog.setPositiveButton("LOGIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        loginDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return loginDialog;
    }

    public static AlertDialog.Builder createProgressDialog(TextView message, ProgressBar progressBar) {
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        // Without a current activity the message view's own context is used, so message must not
        // be null.
        Context context = currentActivity == null ? message.getContext() : currentActivity;
        LinearLayout wrapper = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        wrapper.setLayoutParams(layoutParams);
        // This padding and the 70 top margin below are raw pixels, not dp.
        wrapper.setPadding(100, 100, 100, 100);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(imageParams);
        BubbleAnimator.loadImage(0, ImageLoadOptions.walkmeLogo, imageView);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        progressParams.topMargin = 70;
        LinearLayout progressWrapper = new LinearLayout(context);
        progressWrapper.setOrientation(LinearLayout.HORIZONTAL);
        progressWrapper.setLayoutParams(progressParams);
        message.setTextSize(18);
        message.setLineSpacing(1, 1);
        message.setTextColor(Color.BLACK);
        // Detaching message and progressBar from any earlier parent lets the same views be placed
        // in a new dialog; addView would otherwise throw.
        if (message.getParent() != null) {
            ((ViewGroup) message.getParent()).removeView(message);
        }
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        // The message is added first, so a progress bar sits to its right in the horizontal row; a
        // null progressBar leaves the message alone in the row.
        progressWrapper.addView(message);
        if (progressBar != null) {
            progressWrapper.addView(progressBar);
        }
        wrapper.addView(imageView);
        wrapper.addView(progressWrapper);
        AlertDialog.Builder progressDialog = new AlertDialog.Builder(context, ThemeConstants.dialogThemeId);
        progressDialog.setView(wrapper);
        return progressDialog;
    }

    /**
     * onSubmit carries the user name and password as plain strings; onConfirm takes no arguments.
     */
    public interface DialogListener {
        void onConfirm();
        void onSubmit(String userName, String password);
    }
}
