/*
 * Builds the Retrofit ApiService used for server calls. The base URL is taken from the linked
 * domain in preferences when the client is constructed, and useHttps picks the scheme. An
 * interceptor adds the site access code and the current driver id as headers to every request.
 * `MyApp.getApiService` constructs a fresh client on each call.
 */
package com.lantario.driverapp;

import android.content.SharedPreferences;

import com.lantario.driverapp.interfaces.ApiService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ServerClient {

    public ApiService apiService;
    public SharedPreferences preferences;

    /**
     * Plain http is used only for the exact domain of the plain_http_domain setting (192.168.1.2
     * unless set). Every other domain gets https.
     */
    public final boolean useHttps() {
        return !preferences.getString("linked_site_domain", "").equals(preferences.getString("plain_http_domain", "192.168.1.2"));
    }

    public String getServerBaseUrl() {
        return "http" + (this.useHttps() ? "s" : "") + "://" + preferences.getString("linked_site_domain", "") + "/api/";
    }

    public ServerClient() {

        // `MyApp.getInstance` must already be set, so a client can only be built after the
        // application object exists.
        preferences = MyApp.getInstance().getPreferences();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep the site access code out of the request logs
        loggingInterceptor.redactHeader("X-ACCESS-CODE");

        // Read and connect timeouts are each 600 seconds. The header interceptor is added before
        // the logging one, so the logged request already carries the added headers.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(600, TimeUnit.SECONDS)
                .connectTimeout(600, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Preferences are read on every request, so a driver change after
                        // construction still reaches the headers.
                        Request request = chain.request();

                        Request newRequest = request.newBuilder()
                                .addHeader("X-ACCESS-CODE", preferences.getString("linked_site_access_code", ""))
                                .addHeader("X-DRIVER-ID", Integer.toString(preferences.getInt("current_driver", 0)))
                                .build();

                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getServerBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return apiService;
    }
}
