package app.status;

/**
 * Encapsulates a result, and whether that result is considered successful.
 */
public interface Outcome {
	/**
	 * Indicates if this Outcome should be considered successful.
	 *
	 * @return a boolean indicating if the result is or is not successful
	 */
	boolean isSuccessful();

	/**
	 * Get the status of the successful or unsuccessful result.
	 *
	 * @return the result status
	 */
	CheckResult getStatus();
}
