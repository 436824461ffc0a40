/*
 * Gates each OkHttp request on device connectivity and can add an Authorization header. When no
 * connected network is found, it throws NoConnectionException, an IOException that reaches the
 * code making the request.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthInterceptor(private val mContext: Context, private val addAuthHeader: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (isNetworkAvailable()) {
            val builder = chain.request().newBuilder()
            if (addAuthHeader) {
                // The header value is the fixed word Bearer, with nothing appended.
                builder.addHeader("Authorization", "Bearer")
            }
            return chain.proceed(builder.build())
        } else {
            throw NoConnectionException()
        }
    }


    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null active network means none is available, so this returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    inner class NoConnectionException : IOException() {
        override fun getLocalizedMessage(): String {
            return "Network Connection Error!!!"
        }
    }
}
