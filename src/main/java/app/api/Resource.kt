package app.api

/**
 * What a view model hands its observers for one request: the status, the reply (when there is
 * one) and, on failure, the message to show.
 */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val message: String?) {

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> =
            Resource(ResourceStatus.ERROR, data, message)

        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)
    }
}
