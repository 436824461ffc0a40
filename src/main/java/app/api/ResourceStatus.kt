package app.api

/**
 * The state a Resource reports: a request in flight, its result, or its failure.
 */
enum class ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
