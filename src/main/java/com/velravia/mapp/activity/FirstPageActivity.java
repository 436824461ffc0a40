/*
 * Shows the entry screen: sign-in and sign-up both open LoginActivity with a fragment name and
 * finish this screen, while other taps open policy pages or chat, and the app version is
 * displayed. Each onStart posts to the maintenance-check endpoint with OkHttp and moves to the
 * maintenance screen on status 21. At creation it asks for notification permission on Android 13
 * and later; if the user refuses, onRequestPermissionsResult shows a dialog that opens this app's
 * system settings page.
 */
package com.velravia.mapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.velravia.mapp.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseParser;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import app.chat.NotificationCounter;

public class FirstPageActivity extends BaseActivity {

    Button signInButton;
    TextView signUpText,versionText;
    String maintenanceUrl;
    ImageView usFlagView,canadaFlagView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_page);


        // Set here and read in onStart, which runs after onCreate.
        maintenanceUrl = "https://d3.app.example/mapp/api/check-maintenance";

        signInButton = (Button)findViewById(R.id.btnSignInFirst_Page);

        signUpText = (TextView)findViewById(R.id.txtSignUpFirst_Page);

        versionText = (TextView)findViewById(R.id.txtVersion_FirstPageActivity);
        TextView policyText = (TextView) findViewById(R.id.txtPolicies);
        TextView chatWithUs = (TextView)findViewById(R.id.txtChatWithUS);
        TableRow chatWithUsLayout = (TableRow)findViewById(R.id.trChatWithUs);

        usFlagView = (ImageView)findViewById(R.id.imgUSFlag);
        canadaFlagView = (ImageView)findViewById(R.id.imgCANADAFlag);

        // The string resource holds markup, so it is rendered through Html.fromHtml.
        chatWithUs.setText(Html.fromHtml(getResources().getString(R.string.need_help_chat_with_us)));

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // get app version
            versionText.setText(pInfo.versionName);

        }
        catch (PackageManager.NameNotFoundException e){
            // If the package lookup fails, it is only logged and the version text keeps its layout
            // value.
            Log.v("exp",e.toString());
        }

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstPageActivity.this, LoginActivity.class);
                intent.putExtra("fragmentName","signIN"); //send and get fragment name for further handle open which fragment
                startActivity(intent);
                // Finishing keeps back from returning to this screen after login.
                finish();

            }
        });

        // Runs once per creation; the answer arrives in onRequestPermissionsResult.
        requestNotificationPermission();
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstPageActivity.this, LoginActivity.class);
                intent.putExtra("fragmentName","signUP"); //send and get fragment name for further handle open which fragment
                startActivity(intent);
                finish();

            }
        });
        chatWithUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens chat straight from this screen.
                NotificationCounter.openChat(FirstPageActivity.this);

            }
        });
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FirstPageActivity.this, PoliciesActivity.class));
                // The slide-in transition is applied right after the new screen starts.
                applySlideInRightActivityTransition();

            }
        });
        usFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this,DisplayPolicyActivity.class);
                // Each flag opens its own PDF policy in DisplayPolicyActivity through the URL
                // extra.
                intent.putExtra("URL","https://d3.app.example/driver_forms/plinks/Website-Privacy-Policy.pdf");
                startActivity(intent);
                applySlideInRightActivityTransition();

            }
        });
        canadaFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstPageActivity.this,DisplayPolicyActivity.class);
                intent.putExtra("URL","https://d3.app.example/driver_forms/plinks/BC_Canada_APP_PRIVACY_POLICY.pdf");
                startActivity(intent);
                applySlideInRightActivityTransition();

            }
        });
    }
    /**
     * Asks only on API 33 and later and only when the permission is denied; request code 502
     * matches the case in onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    androidx.core.app.ActivityCompat.requestPermissions(FirstPageActivity.this,new String[]{android.Manifest.permission.POST_NOTIFICATIONS},502);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The call is queued, so this method returns at once and the reply arrives on an OkHttp
     * callback.
     */
    private void checkMaintenance(String url) throws IOException {

        showLoadingDialogSized("SHOW");

        final OkHttpClient client = new OkHttpClient();

        // The form carries a single "cid" field.
        FormBody requestBody = new FormBody.Builder()
                .add("cid", "1001")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // A body that is not JSON is only printed; the dismiss after the try still
                    // runs.
                    JSONObject obj = new JSONObject(response.body().string());

                    ResponseParser responseParser = new ResponseParser(FirstPageActivity.this);

                    String status = obj.getString("status");

                    // Each status path closes the loading dialog, and only status 21 does more.
                    if (status.equals("0")) {
                        showLoadingDialogSized("DISMISS");
                    }
                    else if (status.equals("21")) { //21 code for site under maintenance
                        showLoadingDialogSized("DISMISS");
                        gotoMaintenance(responseParser.getMessage(obj));
                    }
                    else{
                        showLoadingDialogSized("DISMISS");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every parsed or failed parse, so the dialog is closed even when the
                // JSON is bad.
                showLoadingDialogSized("DISMISS");


            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only closes the dialog; the next check runs at the next
                // onStart.
                call.cancel();
                showLoadingDialogSized("DISMISS");
            }
        });
    }

    /**
     * Offers a choice after a refusal: deny just closes the dialog, settings opens this app's
     * details page.
     */
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(FirstPageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_permissions_dialog_layout);

        Button denyButton = (Button) dialog.findViewById(R.id.btnDeny);
        Button settingsButton = (Button) dialog.findViewById(R.id.btnSettings);

        TextView messageText = (TextView) dialog.findViewById(R.id.txtMsg);
        messageText.setText("Notification permission is required, Please allow notification permission from setting");



        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);



        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //set new intent for open setting
                Intent intent = new Intent();
                // The "package" URI with this app's package name points the settings screen at
                // this app.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });


        // show dialog if not already showing
        if(!dialog.isShowing())
            dialog.show();
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // notification permission request
            case 502:

                // An empty result is handled like a grant: e.g. an interrupted request returns
                // without showing the dialog, and only an explicit denial shows it.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;

                }
                else {
                    showPermissionDialog();

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs the maintenance check every time the screen becomes visible, including after returning
     * from settings or a policy page.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // check site maintenance status
        try {
            checkMaintenance(maintenanceUrl);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
