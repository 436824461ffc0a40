/*
 * Receives the download result for CarryoverPDFViewActivity and passes the finished file on to it.
 * It keeps the directory and name used for the download, rebuilds the file from them, renders it
 * through onDownloaded, and dismisses the loader the activity opened. Errors only show a toast and
 * dismiss the loader.
 */
package com.velravia.mapp.activity.carryover;

import android.widget.Toast;

import java.io.File;

import download.DownloadError;
import download.DownloadListener;

public final class DownloadCallback implements
        DownloadListener {

    final String directory;

    final String fileName;

    final CarryoverPDFViewActivity activity;

    /**
     * Only created by downloadPdf, with the same directory and name it downloads to.
     */
    DownloadCallback(String directory, String fileName, CarryoverPDFViewActivity activity) {
        super();
        this.directory = directory;
        this.fileName = fileName;
        this.activity = activity;
    }

    @Override
    public void onError(DownloadError error) {
        // handle error
        Toast.makeText(this.activity, "Something went wrong. Try again.", Toast.LENGTH_LONG).show();
        this.activity.showLoadingDialog("DISMISS");
    }

    @Override
    public void onDownloadComplete() {
        // use file
        File file = new File(directory, fileName);
        CarryoverPDFViewActivity.onDownloaded(this.activity, file);
        // The loader is dismissed after rendering starts, matching the error path, which also ends
        // by dismissing it.
        this.activity.showLoadingDialog("DISMISS");
    }
}
