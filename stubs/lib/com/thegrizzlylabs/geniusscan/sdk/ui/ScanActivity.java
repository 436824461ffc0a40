/*
 * Stand-in for the Genius Scan SDK (com.thegrizzlylabs.geniusscan.sdk, not served here): the screen that hosts the scan fragments. It ends with the processed
 * page (RESULT_OK, extra "page") or with the error that stopped it (RESULT_CANCELED, extra "error").
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class ScanActivity extends FragmentActivity {

    public void onPostProcessingFragmentFinished(Page page) {
        setResult(RESULT_OK, new Intent().putExtra("page", page));
        finish();
    }

    public void finishWithError(Exception error) {
        setResult(RESULT_CANCELED, new Intent().putExtra("error", error.getMessage()));
        finish();
    }
}
