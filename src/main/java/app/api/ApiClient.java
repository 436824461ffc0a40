package app.api;

import java.util.concurrent.TimeUnit;

import mm.u_2;

import okhttp3.OkHttpClient;

public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() { }

    private final OkHttpClient createOkHttpClient(){

        // Each call builds a new builder, so every buildRetrofit call gets its own client.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(logging);
        clientBuilder.addInterceptor(new HeaderInterceptor());
        // Both two-unit settings below use minutes, so each amounts to 120 seconds.
        TimeUnit timeUnit = TimeUnit.MINUTES;
        clientBuilder.connectTimeout(2L, timeUnit);
        clientBuilder.readTimeout(2L, timeUnit);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.build();
        return clientBuilder.build();
    }

    public final u_2 buildRetrofit(){
        // A new client is created per call, so repeated calls share no client.
        OkHttpClient client = createOkHttpClient();
        u_2 retrofit = new u_2.b_2()
                .b("https://api.backend.example/")
                .a(nm.a_2.f())
                .f(client)
                .d();
        return retrofit;
    }

}
