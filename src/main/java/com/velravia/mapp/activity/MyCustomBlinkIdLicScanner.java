package com.velravia.mapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.microblink.view.recognition.RecognizerRunnerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model2.License;

/**
 * Driver's-licence scanner of the beta test (InstructionsActivity, request 101) on the BlinkID
 * camera view. The recognizer hands over the text of the licence's PDF417 barcode (AAMVA) and
 * the front and back frames; the result carries the barcode text ("scan_data"), the licence's
 * number and state from the AAMVA elements DAQ and DAJ ("lic_details") and the frames as JPEG
 * files ("lic_images": frontCopy, backCopy). Back cancels the scan.
 */
public class MyCustomBlinkIdLicScanner extends BaseActivity {

    RecognizerRunnerView recognizerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recognizerView = new RecognizerRunnerView(this);
        setContentView(recognizerView);
    }

    /** The recognizer's result: the barcode text and the licence's front and back frames. */
    public void onScanningDone(String barcode, Bitmap front, Bitmap back) {
        License license = new License();
        license.licenseNumber = aamvaElement(barcode, "DAQ");
        license.state = aamvaElement(barcode, "DAJ");
        try {
            HashMap<String, File> images = new HashMap<>();
            images.put("frontCopy", saveFrame(front, "frontCopy"));
            images.put("backCopy", saveFrame(back, "backCopy"));
            Intent result = new Intent();
            result.putExtra("scan_data", barcode);
            result.putExtra("lic_details", license);
            result.putExtra("lic_images", images);
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            Log.v("Exception", "licence scan " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** An AAMVA element: its three-letter id starts a line, or follows the "DL" subfile type. */
    static String aamvaElement(String barcode, String id) {
        Matcher m = Pattern.compile("(?m)(?:^|DL)" + id + "([^\\r\\n]*)").matcher(barcode);
        return m.find() ? m.group(1).trim() : "";
    }

    File saveFrame(Bitmap frame, String name) throws IOException {
        File file = new File(getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 75, out);
        }
        return file;
    }
}
