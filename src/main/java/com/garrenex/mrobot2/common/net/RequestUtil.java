/*
 * Builds and caches one Retrofit API for the current base URL, with an OkHttp interceptor that
 * adds the access token header and the common pairs to every request. handleResult() turns the
 * Response envelope into its data or a CommonsError and sets the threads. The base URL can be
 * redirected through a system property, and createApi rebuilds the client when it changes.
 */
package com.garrenex.mrobot2.common.net;

import android.text.TextUtils;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.framework.config.UrlConfig;
import com.garrenex.mrobot2.httprunner.HttpRunner;
import com.lib.mark.core.Event;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Retrofit client of the LMS /api host (envelope Response). Like the LiteHttp runners, every call
 * carries the access_token header and the common pairs: in the form body of a form POST, else in
 * the query string.
 */
public class RequestUtil {

    /**
     * api and apiBase are assigned together, so once built, api always matches apiBase.
     */
    private static API api;
    private static String apiBase;

    public static API createApi() {
        String base = baseUrl(UrlConfig.HOST_URL);
        // Rebuilding when the base differs lets a changed mrobot.server property take effect on
        // the next createApi call.
        if (api == null || !base.equals(apiBase)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // The interceptor runs for each request, so a token or pairs changed
                            // after the client was built still go out.
                            return chain.proceed(withPublicPairs(chain.request()));
                        }
                    }).build();
            api = create(base, client);
            apiBase = base;
        }
        return api;
    }

    /**
     * Success envelopes give their data, refusals a CommonsError with the server's message; the
     * call runs on the io scheduler and is observed on the main thread.
     */
    public static <T> Observable.Transformer<Response<T>, T> handleResult() {
        return new Observable.Transformer<Response<T>, T>() {
            @Override
            public Observable<T> call(Observable<Response<T>> upstream) {
                return upstream.flatMap(new Func1<Response<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Response<T> response) {
                        // Any non-success reply becomes an error, so subscribers receive refusals
                        // in onError and never as data.
                        if (response.isSuccess()) {
                            return Observable.just(response.getData());
                        }
                        return Observable.error(new CommonsError(response.getMessage()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    static API create(String base, OkHttpClient client) {
        // Gson converts the bodies, and the RxJava adapter lets API methods return Observables
        // that handleResult can compose.
        return new Retrofit.Builder().baseUrl(base).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(API.class);
    }

    /**
     * The Java system property mrobot.server (e.g. http://127.0.0.1:8090) when set, else host;
     * ends in "/".
     */
    static String baseUrl(String host) {
        String server = System.getProperty("mrobot.server");
        String url = TextUtils.isEmpty(server) ? host : server;
        return url.endsWith("/") ? url : url + "/";
    }

    private static Request withPublicPairs(Request request) {
        Request.Builder builder = request.newBuilder();
        String token = AppDroid.getAccessToken();
        // With no token, the header is left off entirely rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            builder.header("access_token", token);
        }
        // A new PublicPairs for each request reads the pairs as they are at that moment.
        Map<String, String> pairs = new PublicPairs().get();
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                // Names and values are copied in their encoded form, so existing form fields
                // aren't encoded twice.
                body.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                // Pairs with null values are left out of the form.
                if (pair.getValue() != null) {
                    body.add(pair.getKey(), pair.getValue());
                }
            }
            // The original method is kept with the rebuilt body, so a POST stays a POST.
            builder.method(request.method(), body.build());
        } else {
            // Requests without a form body, such as GETs or JSON POSTs, carry the pairs in the
            // query string instead.
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                url.addQueryParameter(pair.getKey(), pair.getValue());
            }
            builder.url(url.build());
        }
        return builder.build();
    }

    /** The runners' common pairs (st, UserId, sn, version, ...), taken from HttpRunner. */
    private static class PublicPairs extends HttpRunner {

        PublicPairs() {
            super(0, null);
        }

        Map<String, String> get() {
            return getPublicPair();
        }

        /**
         * The instance is only used for getPublicPair, so it handles no events.
         */
        @Override
        public void onEventRun(Event ev) {
        }
    }
}
