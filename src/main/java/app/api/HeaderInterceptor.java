/*
 * Copies every outgoing request and adds a fixed set of headers before passing it down the chain:
 * the device name and SDK level from Build, the token and notification id from SessionInfo, and
 * constant values.
 */
package app.api;

import android.os.Build;

import java.io.IOException;

import session.SessionInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        // addHeader appends rather than replaces, so a header the request already has keeps its
        // value and gains a second one.
        builder.addHeader("device_name", Build.DEVICE);
        builder.addHeader("t", SessionInfo.token);
        builder.addHeader("src", "release");
        builder.addHeader("imei", "app_unique_id");
        builder.addHeader("android_version", String.valueOf(Build.VERSION.SDK_INT));
        builder.addHeader("notification_id", SessionInfo.notificationId);
        builder.addHeader("version", "3.1.15");
        builder.addHeader("cid", "1001");

        return chain.proceed(builder.build());
    }
}
