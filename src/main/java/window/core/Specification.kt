package window.core

/**
 * A value checked against conditions; verify() gives the value, or what its verification mode
 * does with a failed check.
 */
internal abstract class Specification<T : Any> {

    enum class VerificationMode { STRICT, LOG, QUIET }

    abstract fun verify(): T?

    abstract fun check(message: String, condition: (T) -> Boolean): Specification<T>

    protected fun createMessage(value: Any, message: String): String = "$message value: $value"
}

/**
 * Where a failed check is logged in LOG mode.
 */
internal interface Logger {
    fun debug(tag: String, message: String)
}

/**
 * Thrown by a failed check in STRICT mode.
 */
internal class VerificationError(message: String) : Exception(message)
