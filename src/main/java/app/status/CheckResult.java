package app.status;

/**
 * An enumeration of the possible outcomes of a check.
 */
public enum CheckResult {
	/**
	 * The check was not performed.
	 */
	NotPerformed,
	/**
	 * The result of the check was unsuccessful.
	 */
	Failed,
	/**
	 * The result of the check was successful.
	 */
	Success
}
