package app.api;

import java.util.concurrent.TimeUnit;

import mm.u_2;

import ul.a0_2;

public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();

    private ApiClient() { }

    private final a0_2 createOkHttpClient(){

        // Each call builds a new builder, so every buildRetrofit call gets its own client.
        a0_2.a_2 clientBuilder = new a0_2.a_2();

        hm.a_2 logging = new hm.a_2(null, 1, null);
        logging.c(hm.a_2.a_3.BODY);
        clientBuilder.b(logging);
        clientBuilder.b(new HeaderInterceptor());
        // Both two-unit settings below use minutes, so each amounts to 120 seconds.
        TimeUnit timeUnit = TimeUnit.MINUTES;
        clientBuilder.e(2L, timeUnit);
        clientBuilder.J(2L, timeUnit);
        clientBuilder.K(true);
        clientBuilder.c();
        return clientBuilder.c();
    }

    public final u_2 buildRetrofit(){
        // A new client is created per call, so repeated calls share no client.
        a0_2 client = createOkHttpClient();
        u_2 retrofit = new u_2.b_2()
                .b("https://api.backend.example/")
                .a(nm.a_2.f())
                .f(client)
                .d();
        return retrofit;
    }

}
