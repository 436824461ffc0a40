package recognition;

import results.RecognitionResult;

/**
 * Receives each RecognitionResult handed to onResult.
 */
public interface ResultListener {
    void onResult(RecognitionResult result);
}
