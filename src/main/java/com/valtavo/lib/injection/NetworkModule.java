package com.valtavo.lib.injection;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.data.api.ApiService;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client shared by every API call, and the API service on the stored base URL.
 */
@Module
public class NetworkModule {
    /**
     * One client per process, shared by every ApiService. provideClient and reset both guard it
     * with the class lock.
     */
    private static OkHttpClient client;

    /**
     * Built on the first call: 15 s to connect, 30 s to read.
     */
    public static synchronized OkHttpClient provideClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Provides
    @Singleton
    public ApiService provideApiService(Preferences preferences) {
        // The stored URL is read once here. Retrofit throws on build unless it is a valid URL
        // ending in "/".
        return new Retrofit.Builder()
                .baseUrl(preferences.getLastUrl())
                .client(provideClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build().create(ApiService.class);
    }

    /** Drops the pending calls and open connections, so a retry starts afresh. */
    public static synchronized void reset(Context context) {
        // Before the first client exists there is nothing to drop. The client is kept, so later
        // calls reuse it.
        if (client != null) {
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
        }
    }

    /** Drops the Google ads held for later display. */
    public static void resetAds(Context context) {
        // Clears the static ad references held on App; nothing else is released here.
        App.interstitialAd = null;
        App.rewardedAd = null;
        App.nativeAd = null;
    }
}
