package app.recognition;

public abstract class RecognizerConfigBase extends hf.a_2 {
    protected com.microblink.view.recognition.a_2 mode;

    protected RecognizerConfigBase(int orientation, float[] colorTransform) {
        super(colorTransform);
        // orientation is used as an enum ordinal; a value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        this.mode = com.microblink.view.recognition.a_2.values()[orientation];
    }

    public final com.microblink.view.recognition.a_2 getMode() {return mode;}
}
