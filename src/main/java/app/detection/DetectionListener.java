package app.detection;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

/**
 * Receives detected points.
 */
public interface DetectionListener {

    /**
     * Invoked with a points detection.
     * @param pointsDetection detection
     */
    void onDetection(DisplayablePointsDetection pointsDetection);
}
