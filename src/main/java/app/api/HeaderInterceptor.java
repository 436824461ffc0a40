package app.api;

import android.os.Build;

import java.io.IOException;

import session.SessionInfo;

import ul.c0_2;
import ul.e0_2;
import ul.x_2;

public final class HeaderInterceptor implements x_2 {
    @Override
    public e0_2 a(x_2.a_2 chain) throws IOException {

        // Runs on every request, so each one is rebuilt with the same set of fields.
        c0_2 originalRequest = chain.e();
        c0_2.a_2 builder = originalRequest.i();

        builder.a("device_name", Build.DEVICE);
        // SessionInfo fields are read on each call, so a new token or notification id applies to
        // the next request.
        builder.a("t", SessionInfo.token);
        builder.a("src", "release");
        builder.a("imei", "app_unique_id");
        // The SDK level is sent as a decimal string, for example "33".
        builder.a("android_version", String.valueOf(Build.VERSION.SDK_INT));
        builder.a("notification_id", SessionInfo.notificationId);
        builder.a("version", "3.1.15");
        builder.a("cid", "1001");

        return chain.b(builder.b());
    }
}
