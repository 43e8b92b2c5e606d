/*
 * Lazily created single instance that hands out OkHttp interceptors. The header interceptor stamps
 * a fixed User-Agent on each request. The logging interceptor writes full request and response
 * bodies to Logcat at verbose level. The progress interceptor wraps each response body so a
 * listener can follow the download. The accessors are package-private, and each call builds a new
 * interceptor.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import android.util.Log;

import cn.calsaza.hncourierlibrary.nativeui.server.body.DownloadProgressResponseBody;
import cn.calsaza.hncourierlibrary.nativeui.server.body.OnProgressListener;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @desc  网络的拦截器工厂类
 */
public class HNInterceptorFactory {

    private static HNInterceptorFactory interceptorFactory;

    private HNInterceptorFactory() {

    }

    /**
     * The class lock is taken only while no instance exists yet; the second null check stops two
     * racing threads from both creating one.
     */
    public static HNInterceptorFactory getInstance() {
        if (interceptorFactory == null) {
            synchronized (HNInterceptorFactory.class) {
                if (interceptorFactory == null) {
                    interceptorFactory = new HNInterceptorFactory();
                }
            }
        }
        return interceptorFactory;
    }


    /**
     * 请求头拦截器
     */
    Interceptor getHNHeaderInterceptor() {
        return chain -> {
            Request request = chain.request();
            // addHeader appends rather than replaces, so a User-Agent already on the request stays
            // alongside this one.
            return chain.proceed(request.newBuilder().addHeader("User-Agent", "HuoNiao/1.0.8(android)").build());
        };
    }

    /**
     * 请求内容拦截器
     */
    HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> Log.v("BaseServerClient", message));
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * 请求的进度拦截器
     */
    Interceptor getDownloadProgressInterceptor(OnProgressListener onProgressListener) {
        return chain -> {
            Response originalResponse =chain.proceed(chain.request());
            // A null listener still gets the body wrapped; the lambda simply skips the report.
            DownloadProgressResponseBody downloadProgressResponseBody =  new DownloadProgressResponseBody(originalResponse.body(), (bytesRead, contentLength, done) -> {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(bytesRead, contentLength, done);
                }
            });
            // The original response is rebuilt with only its body swapped, so status and headers
            // are kept.
            return originalResponse.newBuilder().body(downloadProgressResponseBody).build();
        };
    }
}
