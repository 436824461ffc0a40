/*
 * Overlay that draws point detections of one chosen points type on a points view. createView picks
 * the view style: for MRTD detection it passes a color from resources and the value 7, and for any
 * other type it uses the shorter constructor. It returns the view without adding it to the runner
 * view. onDetection, clear and setOrientation all use the view, so createView must run first.
 */
package app.overlay;

import android.content.Context;
import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.view.recognition.RecognizerRunnerView;
import detectionview.PointsView;
import res.ColorRes;
import transform.ComponentHolder;

public class MrtdOverlay implements Overlay {
    /**
     * Fixed at construction; it selects both the view style and which detections are shown.
     */
    private PointsType detectionType;
    private PointsView overlay;

    public MrtdOverlay(PointsType detectionType) {
        this.detectionType = detectionType;
    }

    @Override
    public void onDetection(DisplayablePointsDetection data) {
        // Detections whose points type differs from the configured one are ignored.
        if (data.getPointsType() == detectionType) {
            overlay.setDetection(data);
        }
    }

    @Override
    public View createView(RecognizerRunnerView rrv, ComponentHolder settingsProvider) {
        Context ctx = rrv.getContext();
        if (this.detectionType == PointsType.MRTD_DETECTION) {
            int targetColor = ctx.getResources().getColor(ColorRes.mrtdDetectionColor);
            overlay = new PointsView(ctx, null, rrv.getHostScreenOrientation(), 7, targetColor);
        } else {
            overlay = new PointsView(ctx, null, rrv.getHostScreenOrientation());
        }
        return overlay;
    }

    @Override
    public void clear() {
        overlay.clearDetection();
    }

    @Override
    public void setOrientation(int orientation) {
        overlay.setHostActivityOrientation(orientation);
    }
}
