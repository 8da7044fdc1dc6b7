/*
 * Builds one Retrofit instance on the first request and returns that same instance on later calls.
 * The timeouts, logging and JSON settings chosen here therefore apply to every API call made
 * through it.
 */
package app.ringtone.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final String BASE_URL = "https://catalog.example/api/";

    public static Retrofit retrofitInstance;

    public static Retrofit getRetrofitAppInstance(Context context) {

        // A built instance is returned as is, so the base URL property below is read only on this
        // first build. Later changes to the property do not affect the cached client.
        if (retrofitInstance == null) {

            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
            okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // BODY level logs the headers and the full request and response bodies of each call.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // keep the API key out of the logged request headers
            loggingInterceptor.redactHeader("Auth-Key");
            okHttpBuilder.addInterceptor(loggingInterceptor);


            // Lenient parsing lets Gson accept slightly malformed JSON instead of failing the
            // call.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofitInstance = new Retrofit.Builder()
                    // The catalog.base.url system property points the client at another server.
                    .baseUrl(System.getProperty("catalog.base.url", BASE_URL))
                    .client(okHttpBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

        }

        return retrofitInstance;
    }
}
