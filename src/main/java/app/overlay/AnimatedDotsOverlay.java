/*
 * Overlay that builds an animated-dots view, attaches it as a child of the recognizer runner view
 * and registers itself as the settings model with the component holder. After that, OCR-result
 * point detections and OCR data are forwarded to the view. createView must run before any other
 * method, because each of them dereferences the view field it sets.
 */
package app.overlay;

import android.view.View;

import app.ocr.OcrData;
import app.ocr.SettingsModel;
import ocrview.AnimatedDotsView;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.view.recognition.RecognizerRunnerView;
import transform.ComponentHolder;

public class AnimatedDotsOverlay implements Overlay, SettingsModel {
    private AnimatedDotsView view;

    @Override
    public void onDetection(DisplayablePointsDetection data) {
        // Only OCR_RESULT points reach the view; detections of every other points type are
        // dropped.
        if (data.getPointsType() == com.microblink.metadata.detection.points.PointsType.OCR_RESULT) {
            view.setDetection(data);
        }
    }

    @Override
    public void onScanResult(OcrData ocrData) {
        view.setOcrResult(ocrData);
    }

    @Override
    public View createView(RecognizerRunnerView rrv, ComponentHolder settingsProvider) {
        view = new AnimatedDotsView(rrv.getContext(), rrv.getHostScreenOrientation(), rrv.getInitialOrientation());

        rrv.addChildView(view);

        settingsProvider.setSettings(this);
        return view;
    }

    @Override
    public void clear() {
        view.clearResult();
    }

    @Override
    public void setOrientation(int orientation) {
        view.setHostActivityOrientation(orientation);
    }
}
