/*
 * Receives either the recognition outcome or the error that ended it.
 */
package recognition;

import com.microblink.recognition.RecognitionSuccessType;

public interface RecognizerCallback {

    void onRecognitionResult(RecognitionSuccessType results);

    void onError(Throwable throwable);
}
