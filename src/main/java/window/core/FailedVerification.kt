/*
 * Holds a failed check for a value: verify throws, logs and returns null, or just returns null, by
 * mode, while later checks change nothing.
 */
package window.core

private class FailedVerification<T : Any> (
    private val value: T,
    private val tag: String,
    private val message: String,
    private val logger: Logger,
    private val verificationMode: Specification.VerificationMode
) : Specification<T>() {
    private val exception = VerificationError(createMessage(value, message)).apply {
        // Drops the two innermost frames, so the trace starts further from this constructor.
        stackTrace = stackTrace.drop(2).toTypedArray()
    }

    override fun verify(): T? = when (verificationMode) {
        Specification.VerificationMode.STRICT -> throw exception
        Specification.VerificationMode.LOG -> {
            logger.debug(tag, createMessage(value, message))
            null
        }
        Specification.VerificationMode.QUIET -> null
    }

    /**
     * Returning this leaves the first failure in place, and condition is never called.
     */
    override fun check(message: String, condition: (T) -> Boolean): Specification<T> {
        return this
    }
}
