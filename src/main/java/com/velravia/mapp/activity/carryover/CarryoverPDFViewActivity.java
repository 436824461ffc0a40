/*
 * Downloads a carryover PDF from the address passed in the "filePath" extra and shows it. onCreate
 * checks connectivity, shows the loader and starts the download into the app's private myPDF
 * folder. DownloadCallback later rebuilds the file from the same folder and name and calls
 * onDownloaded, which renders it and dismisses the loader. Back from the toolbar or the system
 * returns to CarryoverActivity and finishes this screen.
 */
package com.velravia.mapp.activity.carryover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velravia.mapp.activity.BaseActivity;

import java.io.File;

import app.ui.binding.CarryoverPdfViewBinding;
import download.FileDownloader;
import network.NetworkUtil;

public final class CarryoverPDFViewActivity extends BaseActivity {

    private CarryoverPdfViewBinding binding;

    private String filePath = "";

    /**
     * Entry point for DownloadCallback, which calls it because renderPdf is private.
     */
    public static final void onDownloaded(CarryoverPDFViewActivity activity, File file) {
        activity.renderPdf(file);
    }

    // region Click listeners
    private static void onBackClick(CarryoverPDFViewActivity activity, View v) {
        activity.startActivity(new Intent(activity, CarryoverActivity.class));
        activity.applySlideInLeftTransition();
        activity.finish();
    }

    private static void onRetryClick(CarryoverPDFViewActivity activity, View v) {
        activity.initSdk();
    }
    // endregion

    private void renderPdf(File file) {
        // Opens the file with no password at the first page, with vertical swiping and double-tap
        // zoom. A page that fails to render only shows a toast with its number.
        binding.pdfView.fromFile(file)
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageError((page, throwable) -> CarryoverPDFViewActivity.onPdfError(this, page, throwable))
                .load();
    }

    private static void onPdfError(CarryoverPDFViewActivity activity, int page, Throwable t) {
        Toast.makeText(activity, "Error at page: " + page, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates myPDF under the app's files directory if it is missing. mkdir returns false when the
     * folder already exists, and that result is ignored.
     */
    public final String getPdfDirectory() {
        // An easy way to use the app's internal private directory
        String folder = getApplicationContext().getFilesDir().getAbsolutePath() + "/myPDF";
        File dir = new File(folder);
        dir.mkdir();
        return dir.getAbsolutePath();
    }

    /**
     * The callback is given the same directory and name, so the file it opens is the one written
     * here.
     */
    public final void downloadPdf(String url, String dirPath, String fileName) {
        FileDownloader.download(url, dirPath, fileName)
                .build()
                .start(new DownloadCallback(dirPath, fileName, this));
    }

    // region Navigation
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, CarryoverActivity.class));
        applySlideInLeftTransition();
        finish();
    }
    // endregion

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CarryoverPdfViewBinding.inflate(getLayoutInflater());
        ConstraintLayout root = binding.getRoot();
        setContentView(root);
        binding.toolbar.toolbarTitle.setText("CO/Slider");
        // A missing extra or a null value leaves filePath empty, and the download is still started
        // with that empty address.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filePath = extras.getString("filePath");
            if (filePath == null) {
                filePath = "";
            }
        }

        binding.toolbar.navigateBack.setOnClickListener(view -> CarryoverPDFViewActivity.onBackClick(this, view));
        binding.toolbar.chatAppbar.setOnClickListener(view -> CarryoverPDFViewActivity.onRetryClick(this, view));

        // Offline, only a toast is shown: no loader is opened and nothing is downloaded.
        boolean hasInternet = NetworkUtil.isConnected(this);
        if (hasInternet) {
            showLoadingDialog("SHOW");
            // A fixed file name is used, so every PDF viewed goes to the same path.
            downloadPdf(filePath, getPdfDirectory(), "myPDF.pdf");
        } else {
            Toast.makeText(this, "Check Internet", Toast.LENGTH_LONG).show();
        }
    }
    // endregion

}
