/*
 * Overlay that shows OCR results as static characters. It ignores point detections, passes OCR
 * data to its view and registers itself as the settings model when the view is created. The view
 * is returned without being added to the runner view. Every method except onDetection needs
 * createView to have run first.
 */
package app.overlay;

import android.view.View;

import app.ocr.OcrData;
import app.ocr.SettingsModel;
import ocrview.StaticCharsView;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.view.recognition.RecognizerRunnerView;
import transform.ComponentHolder;

public class StaticCharsOverlay implements Overlay, SettingsModel {
    private StaticCharsView overlayView;

    @Override
    public void onDetection(DisplayablePointsDetection data) {
        //not required for static chars view
    }

    @Override
    public void onScanResult(OcrData ocrData) {
        overlayView.setOcrResult(ocrData);
    }

    @Override
    public View createView(RecognizerRunnerView rrv, ComponentHolder settingsProvider) {
        overlayView = new StaticCharsView(rrv.getContext(), null, rrv.getHostScreenOrientation());
        // Registration happens after the view exists, so onScanResult calls reaching this overlay
        // find a non-null view.
        settingsProvider.setSettings(this);
        return overlayView;
    }

    @Override
    public void clear() {
        overlayView.clearResult();
    }

    @Override
    public void setOrientation(int orientation) {
        overlayView.setHostActivityOrientation(orientation);
    }
}
