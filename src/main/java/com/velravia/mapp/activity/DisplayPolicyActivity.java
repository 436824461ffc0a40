/*
 * Downloads a PDF from the launching intent's "URL" extra into a myPDF folder under the app's
 * private files directory and shows it in a PDFView. onCreate checks connectivity, opens a loading
 * dialog and starts the download. The download callback passes the saved file to displayPdf and
 * closes the dialog on success or failure. onDestroy shuts the downloader down and deletes the
 * folder. A toolbar badge mirrors NotificationCounter's count; it is refreshed in onResume and on
 * each notification broadcast received between onStart and onStop.
 */
package com.velravia.mapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.velravia.mapp.R;

import java.io.File;

import app.widget.BadgeView;
import app.chat.NotificationCounter;
import download.DownloadCallback;
import download.DownloadError;
import download.FileDownloader;
import network.NetworkUtil;

public class DisplayPolicyActivity extends BaseActivity {

    /**
     * Assigned in onCreate before any download starts, so the completion callback always has a
     * view to render into.
     */
    PDFView pdfView;


    private LinearLayout badgeContainer; // Toolbar badge container
    /**
     * Recreated on every onStart and unregistered in onStop, so broadcasts reach it only while the
     * activity is visible.
     */
    private BroadcastReceiver notificationReceiver;
    BadgeView badgeView;



    /**
     * The count is read from NotificationCounter on each broadcast, not from the intent. A count
     * above zero shows and animates the badge; zero or below hides it.
     */
    private void registerNotificationReceiver() {
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int notificationCount = NotificationCounter.getCount();
                if (notificationCount > 0) {
                    badgeView.setText(String.valueOf(notificationCount));
                    badgeView.show();
                    badgeView.animate();

                } else {
                    badgeView.hide();
                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter("com.velravia.mapp.notification_action"));
    }

    /**
     * Renders from the first page with vertical swiping and double-tap zoom. A page that fails to
     * render shows a toast with that page's index instead of closing the view.
     */
    private void displayPdf(File file) {
        pdfView.fromFile(file)
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageError(new com.github.barteksc.pdfviewer.listener.OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable throwable) {
                        Toast.makeText(DisplayPolicyActivity.this, "Error at page: " + page, Toast.LENGTH_LONG).show();
                    }
                })
                .load();

    }

    /**
     * Builds the path filesDir/myPDF and creates the folder if it is missing. The result of mkdir
     * is not checked, and an existing folder is reused as it is.
     */
    String getPdfDirectory() {
        String filePath = getApplicationContext().getFilesDir().getAbsolutePath();

        File file = new File(filePath + "/myPDF");
        file.mkdir();
        return file.getAbsolutePath();
    }


    /**
     * Deletes depth-first, children before their parent, because a non-empty directory cannot be
     * deleted. A null from listFiles skips the children, and delete's boolean result is not
     * checked.
     */
    void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        fileOrDirectory.delete();
    }


    /**
     * Both callbacks close the loading dialog opened in onCreate. On completion the file is
     * rebuilt from the same directory and name that were given to the downloader.
     */
    void downloadPolicy(String fileURL, final String directory, final String fileName) {

        FileDownloader.download(fileURL, directory, fileName)
                .build()
                .start(new DownloadCallback() {
                    @Override
                    public void onError(DownloadError error) {
                        Toast.makeText(DisplayPolicyActivity.this, "Something went wrong. Try again.", Toast.LENGTH_LONG).show();
                        showLoadingDialog("DISMISS");
                    }

                    @Override
                    public void onComplete() {
                        //downloaded  successfully

                        File foundFile = new File(directory, fileName);

                        displayPdf(foundFile);

                        showLoadingDialog("DISMISS");

                    }
                });
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Closes any loading dialog still open when the user leaves during a download.
        showLoadingDialog("DISMISS");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_policy);


        // The downloader is initialized here and shut down in onDestroy, and downloadPolicy runs
        // between those two calls.
        FileDownloader.initialize(this);

        pdfView = findViewById(R.id.pdfView);


        Toolbar toolbar;

        View toolbarLayout = findViewById(R.id.toolbarLayout);
        toolbar = toolbarLayout.findViewById(R.id.toolbar);
        ImageView chatButton = toolbarLayout.findViewById(R.id.imageChat);



        badgeContainer = toolbarLayout.findViewById(R.id.lnt); // initializing LinearLayout

        // Created before the first onResume or broadcast, both of which call badgeView methods.
        badgeView = new BadgeView(getApplicationContext(), badgeContainer);


        setSupportActionBar(toolbar);

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initSdk();
            }
        });


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");


        String filePath = getApplicationContext().getFilesDir().getAbsolutePath();
        // Clears any file or folder at filesDir/myPDF.pdf before the new download starts.
        deleteRecursively(new File(filePath + "/myPDF.pdf"));


        // Without a connection no download starts and no loading dialog appears, so the viewer
        // stays empty and only the toast is shown.
        if (NetworkUtil.isConnected(DisplayPolicyActivity.this)) {
            showLoadingDialog("SHOW");
            downloadPolicy(url, getPdfDirectory(), "myPDF.pdf");

        } else {
            Toast.makeText(DisplayPolicyActivity.this, "Check Internet", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts the downloader down, then deletes the whole myPDF folder with the downloaded PDF,
        // so the document does not remain after the screen is destroyed.
        FileDownloader.shutdown();

        String filePath = getApplicationContext().getFilesDir().getAbsolutePath();
        deleteRecursively(new File(filePath + "/myPDF"));
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge on every resume, because broadcasts sent while the receiver was
        // unregistered are missed.
        setBadgeHelpShift(badgeContainer);

    }


    @Override
    protected void onStart() {
        super.onStart();

        registerNotificationReceiver();

    }

    @Override
    protected void onStop() {

        super.onStop();
        // The empty catch absorbs the exception unregisterReceiver throws when the receiver is not
        // currently registered.
        try {
            if(notificationReceiver!=null) {
                unregisterReceiver(notificationReceiver);
            }

        } catch (Exception exception) {

        }

    }

    /**
     * The view argument is not used. The badge shows the current count when it is above zero and
     * is hidden otherwise.
     */
    void setBadgeHelpShift(View view) {

        int notificationCount = NotificationCounter.getCount();
        if (notificationCount > 0) {
            badgeView.setText(String.valueOf(NotificationCounter.getCount()));

            badgeView.show();

        }
        else{
            badgeView.hide();
        }

    }
}
