/*
 * Pairs an OcrResult and its text with a float matrix handed to the MatrixHolder superclass; both
 * fields are set only in the constructor.
 */
package app.ocr;

import com.microblink.results.ocr.OcrResult;

import transform.MatrixHolder;

public final class OcrData extends MatrixHolder {
    private OcrResult ocrResult;
    private String text;

    public OcrData(OcrResult ocrResult, String text, float[] matrix) {
        super(matrix);
        this.ocrResult = ocrResult;
        this.text = text;
    }

    public final OcrResult getOcrResult() {
        return ocrResult;
    }

    public final String getText() {
        return text;
    }
}
