/*
 * Abstract base for recognizer settings that passes a colour transform to its parent and turns an
 * integer into a DetectionStatus mode.
 */
package app.recognition;

public abstract class RecognizerConfigBase extends com.microblink.metadata.DisplayableObject {
    protected com.microblink.view.recognition.DetectionStatus mode;

    protected RecognizerConfigBase(int orientation, float[] colorTransform) {
        super(colorTransform);
        // The integer is an index into DetectionStatus.values(); a negative or too-large value
        // throws ArrayIndexOutOfBoundsException.
        this.mode = com.microblink.view.recognition.DetectionStatus.values()[orientation];
    }

    public final com.microblink.view.recognition.DetectionStatus getMode() {return mode;}
}
