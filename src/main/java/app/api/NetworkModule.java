/*
 * Builds the HTTP stack. buildOkHttpClient assembles an OkHttp client with auth, header and
 * logging interceptors plus two-minute timeouts, and buildRetrofit wraps a newly built client in
 * Retrofit with Gson and the base URL. Each call creates new objects, so callers must keep and
 * reuse what they get.
 */
package app.api;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import network.ResponseLogger;

public final class NetworkModule
{
    public static final NetworkModule INSTANCE = new NetworkModule();

    private NetworkModule() {}

    /**
     * AuthInterceptor is an application interceptor and runs once per call. The logging and header
     * interceptors are network interceptors that run in the order added on each network attempt,
     * so logging sees a request before HeaderInterceptor adds headers.
     */
    public final OkHttpClient buildOkHttpClient(Context mContext, boolean authenticated) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addNetworkInterceptor(loggingInterceptor);
        builder.addInterceptor(new AuthInterceptor(mContext, authenticated));
        builder.addNetworkInterceptor(new HeaderInterceptor());

        // Only the connect and read timeouts are raised; the write timeout keeps OkHttp's default.
        builder.connectTimeout(2, TimeUnit.MINUTES);
        builder.readTimeout(2, TimeUnit.MINUTES);
        builder.retryOnConnectionFailure(true);
        OkHttpClient client = builder.build();

        return builder.build();
    }

    public final Retrofit buildRetrofit(Context mContext, boolean authenticated) {
        OkHttpClient okHttpClient = buildOkHttpClient(mContext, authenticated);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://logbook.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit;
    }

    public static final class HeaderInterceptor implements Interceptor
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            // addHeader appends rather than replaces. A null ResponseLogger.token or
            // notificationId makes it throw, so the request fails.
            Request.Builder builder = chain.request().newBuilder();
            builder.addHeader("device_name", Build.DEVICE);
            builder.addHeader("t", ResponseLogger.token);
            builder.addHeader("src", "release");
            builder.addHeader("imei", "app_unique_id");
            builder.addHeader("android_version", String.valueOf(Build.VERSION.SDK_INT));
            builder.addHeader("notification_id", ResponseLogger.notificationId);
            builder.addHeader("version", "3.1.15");
            builder.addHeader("cid", "1001");
            Request request = builder.build();
            return chain.proceed(request);
        }
    }

}
