package cn.calsaza.hncourierlibrary.nativeui.server;

import android.os.Handler;
import android.os.Looper;

import cn.calsaza.hncourierlibrary.business.API;
import cn.calsaza.hncourierlibrary.nativeui.server.body.OnProgressListener;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for the courier site. Every callback runs on the main looper,
 * wherever the request ran.
 */
public abstract class BaseServerClient {

    /**
     * Gson converter and the header and logging interceptors, against the site's current base URL
     * (read on each call, so a later API.setUrl applies to clients made after it).
     */
    protected Retrofit createRetrofit() {
        HNInterceptorFactory factory = HNInterceptorFactory.getInstance();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(factory.getHNHeaderInterceptor())
                .addInterceptor(factory.getHttpLoggingInterceptor())
                .build();
        return buildRetrofit(client);
    }

    /**
     * A streaming download of fileUrl (an absolute URL) whose progress goes to listener as the body
     * is read. No body logging here: it would read the whole apk into memory first.
     */
    public Call<ResponseBody> downloadNewerApk(String fileUrl, OnProgressListener listener) {
        HNInterceptorFactory factory = HNInterceptorFactory.getInstance();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(factory.getHNHeaderInterceptor())
                .addInterceptor(factory.getDownloadProgressInterceptor(listener))
                .build();
        return buildRetrofit(client).create(HNService.class).downloadNewerApk(fileUrl);
    }

    private Retrofit buildRetrofit(OkHttpClient client) {
        String baseUrl = API.getInstance().getBaseUrl();
        // Retrofit needs a base URL ending in "/"; the service paths are absolute anyway.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
