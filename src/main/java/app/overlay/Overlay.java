/*
 * Contract for a scanner overlay: createView builds its view from a recognizer runner view and
 * component holder, and detections, clearing and orientation changes are then forwarded to it.
 */
package app.overlay;

import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.view.recognition.RecognizerRunnerView;
import transform.ComponentHolder;

public interface Overlay {

    /**
     * Shared null object whose methods do nothing and whose createView returns null, so a caller
     * receives no view to show.
     */
    Overlay EMPTY = new Overlay() {
        @Override
        public final void onDetection(DisplayablePointsDetection data) {
            //no-op
        }

        @Override
        public final View createView(RecognizerRunnerView rrv, ComponentHolder settingsProvider) {
            return null;
        }

        @Override
        public final void clear() {
            //no-op
        }

        @Override
        public final void setOrientation(int orientation) {
            //no-op
        }
    };

    void onDetection(DisplayablePointsDetection data);

    View createView(RecognizerRunnerView rrv, ComponentHolder settingsProvider);

    void clear();

    void setOrientation(int orientation);
}
