/*
 * Builds a Retrofit instance on a fixed base URL with Gson JSON conversion and an OkHttp client
 * that logs full bodies, adds headers through HeaderInterceptor, allows two minutes to connect or
 * read, and retries failed connections. Each buildRetrofit call makes a new client and a new
 * Retrofit, and nothing is cached between calls.
 */
package app.api;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() { }

    private static OkHttpClient createOkHttpClient(){

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(logging);
        // Application interceptors run in the order they are added, so the logger sees each
        // request before HeaderInterceptor adds its headers.
        clientBuilder.addInterceptor(new HeaderInterceptor());
        TimeUnit timeUnit = TimeUnit.MINUTES;
        clientBuilder.connectTimeout(2L, timeUnit);
        clientBuilder.readTimeout(2L, timeUnit);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.build();
        return clientBuilder.build();
    }

    public static Retrofit buildRetrofit(){
        OkHttpClient client = createOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }

}
