/*
 * Builds one shared Retrofit service for the module and sends multipart uploads through it. A
 * holder class creates the single instance on the first getInstance call. Its constructor sets
 * OkHttp timeouts, TLS and the optional static interceptor, then binds NetService to BASE_URL.
 * Those values are read only at that moment, so setInterceptor and any change to BASE_URL must
 * come before the first getInstance call. Each upload wraps the file as a multipart part, runs the
 * call on the io scheduler and delivers results to the caller's observer on the Android main
 * thread.
 */
package com.valralix.basemodule.network;

import android.util.Log;

import com.valralix.basemodule.base.BaseActivity;
import com.valralix.basemodule.network.entitiy.responsebean.UploadResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetClient {

    public static final String COUNTY_CODE = "+86";
    private static final String TAG = "NetClient";

    /**
     * Static and shared; the constructor reads it once, so replacing it later does not change the
     * client already built.
     */
    private static Interceptor interceptor;

    /**
     * Returns whatever setInterceptor stored last, which may differ from the interceptor the
     * client was built with.
     */
    public Interceptor getInterceptor() {
        return interceptor;
    }

    public static void setInterceptor(Interceptor interceptor) {
        NetClient.interceptor = interceptor;
    }

    /**
     * Mutable, but Retrofit reads it only when the singleton is constructed.
     */
    public static String BASE_URL = "https://www.backend.example/";

    public static String IP_ADDR_H5;


    public static void initApi() {
    }


    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");

    static {
        // Runs once, during class initialization, before any instance can be created.
        initApi();
    }

    /**
     * Raw-typed transformer shared by every request: subscribeOn(io) keeps the network call off
     * the main thread, and observeOn(mainThread) delivers callbacks on the UI thread, so observers
     * may touch views.
     */
    ObservableTransformer schedulersTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(@NonNull Observable observable) {
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    private final NetService mHBService;

    private NetClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read and connect timeouts are both 60 seconds; the verifier hands each hostname check to
        // the platform default verifier.
        builder.readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });

        // When null, the client is built with no added interceptor.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        OkHttpClient mOkHttpClient = builder.build();
        // Gson parses response bodies, and the RxJava 2 adapter lets NetService methods return
        // Observable.
        mHBService = new Retrofit.Builder()
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build().create(NetService.class);
    }


    /**
     * 单例声明
     */
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder on first access, so the client is built once, lazily and
         * thread-safely, on the first getInstance call.
         */
        private static final NetClient INSTANCE = new NetClient();
    }

    public static NetClient getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Unchecked cast of the shared raw transformer; it only switches threads, so it fits any
     * element type.
     */
    private <T> ObservableTransformer<T, T> applySchedulers() {
        return (ObservableTransformer<T, T>) schedulersTransformer;
    }


    /**
     * Sends the file under form field "imgFile", using the file's own name as the filename; errors
     * reach fileObserver's onError.
     */
    public void requestUploadImg(File file, BaseActivity baseActivity,
                                 Observer<UploadResponse> fileObserver) {
        RequestBody req = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("imgFile", file.getName(), req);
        mHBService.requestUpload(body)
                .compose(this.<UploadResponse>applySchedulers())
                .subscribe(fileObserver);
    }

    /**
     * Hits the same endpoint as requestUploadImg but under form field "file", and first logs
     * whether the file exists.
     */
    public void requestUploadFile(File file, BaseActivity baseActivity,
                                 Observer<UploadResponse> fileObserver) {
        RequestBody req = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), req);

        Log.e(TAG, "requestUploadFile: --- " + file.exists());
        mHBService.requestUpload(body)
                .compose(this.<UploadResponse>applySchedulers())
                .subscribe(fileObserver);
    }


    /**
     * 默认的hashmap
     *
     * @return
     */
    private HashMap<String, String> getHashMap() {
        // A fresh map on each call, so no state is shared between callers.
        return new HashMap<String, String>();
    }


}
