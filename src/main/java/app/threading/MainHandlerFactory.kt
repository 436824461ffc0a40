/*
 * Creates Handlers that post asynchronous messages, choosing the API by SDK level through
 * reflection, and wraps one on the main looper as a coroutine dispatcher.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

// Dispatcher on the main looper, or null if it could not be created
private val mainHandler: HandlerDispatcher? = runCatching {
    // Any exception thrown by the reflective calls is caught here, leaving mainHandler null.
    createMainHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

fun createMainHandler(looper: Looper, async: Boolean): Handler {
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P on, the static createAsync factory is looked up and invoked with a null
            // receiver.
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }
        return try {
            // Before P, the three-argument constructor is tried with a null callback and the flag
            // set; if it is absent, a plain Handler is returned.
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    }
    // Reached when async is false or the SDK is below JELLY_BEAN.
    return Handler(looper)
}
