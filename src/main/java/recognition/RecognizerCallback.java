package recognition;

import com.microblink.recognition.b_2;

/**
 * Results arrive through onRecognitionResult, and failures as a Throwable through onError.
 */
public interface RecognizerCallback {

    void onRecognitionResult(b_2 results);

    void onError(Throwable throwable);
}
