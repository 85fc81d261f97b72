package com.garrenex.mrobot2.common.net;

import com.garrenex.mrobot2.framework.config.UrlConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Retrofit client of the dataCenter-service host (envelope ResponseXXW, JSON RequestBody posts).
 */
public class RequestUtilsXXW {

    private static API api;
    private static String apiBase;

    public static API createApi() {
        String base = RequestUtil.baseUrl(UrlConfig.HOST_URL_XXW);
        if (api == null || !base.equals(apiBase)) {
            api = RequestUtil.create(base, new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build());
            apiBase = base;
        }
        return api;
    }

    /**
     * returnNo "0000" gives the content, any other a CommonsError with returnInfo; the call runs on
     * the io scheduler and is observed on the main thread.
     */
    public static <T> Observable.Transformer<ResponseXXW<T>, T> handleResult() {
        return new Observable.Transformer<ResponseXXW<T>, T>() {
            @Override
            public Observable<T> call(Observable<ResponseXXW<T>> upstream) {
                return upstream.flatMap(new Func1<ResponseXXW<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(ResponseXXW<T> response) {
                        if ("0000".equals(response.getReturnNo())) {
                            return Observable.just(response.getContent());
                        }
                        return Observable.error(new CommonsError(response.getReturnInfo()));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
