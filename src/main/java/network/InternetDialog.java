/*
 * Shows a non-cancelable dialog telling the user to check the internet, and keeps the latest
 * dialog and its views in static fields.
 */
package network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velravia.mapp.R;

public class InternetDialog {
    static Dialog dialog;
    static TextView messageView;
    static Button proceedButton;
    static Context context;

    /**
     * Each call replaces the static fields; the dismiss listener clears them only if they still
     * hold this dialog, so dismissing an older dialog can't wipe a newer one.
     */
    public static void show(Context activity, String action, String exception) {
        context = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_internetdialog);

        proceedButton = dialog.findViewById(R.id.btnProceed);
        messageView = dialog.findViewById(R.id.txtMsg);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final Dialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == shown) {
                    dialog = null;
                    messageView = null;
                    proceedButton = null;
                    context = null;
                }
            }
        });

        if (exception.equals("wifi_Network_InternetConnectionError")) {
            messageView.setText("Check Internet");
        } else {
            messageView.setText("Check Internet");
        }

        // The button is the only way out; with "CLOSE_APP" it also sends the task to the back,
        // which needs activity to be an Activity. It then dismisses this dialog rather than
        // whatever the static field holds by then.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.equals("CLOSE_APP"))
                    ((Activity) activity).moveTaskToBack(true);

                shown.dismiss();

            }
        });
        dialog.show();
    }
}
