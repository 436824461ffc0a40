/*
 * Single callback that hands over one finished RecognitionResult.
 */
package recognition;

import app.scanner.RecognitionResult;

public interface ResultListener {
    void onResult(RecognitionResult result);
}
