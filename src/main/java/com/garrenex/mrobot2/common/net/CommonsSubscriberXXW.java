/*
 * Base RxJava subscriber for API calls. onNext hands the result to the subclass's onSuccess when
 * it is not a ResponseXXW, or when its returnNo is "0000". Otherwise it routes the server's
 * returnInfo to onFail, which logs it and shows it as a toast. onError maps network exceptions to
 * messages but only shows those containing "参数不全".
 */
package com.garrenex.mrobot2.common.net;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garrenex.mrobot2.AppDroid;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class CommonsSubscriberXXW<T> extends Subscriber<T> {
    public static final String TAG = "CommonsSubscriber";

    protected abstract void onSuccess(T o);


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {

    }

    /**
     * 接收数据
     */
    @Override
    public void onNext(T t) {
        if (t instanceof ResponseXXW) {
            ResponseXXW response = (ResponseXXW) t;
            // Calls getReturnNo().equals directly, so the return number must be non-null; tips
            // runs after onSuccess so subclasses can add per-status messages.
            if (response.getReturnNo().equals("0000")) {
                onSuccess(t);
                tips(response);
            } else {
                onFail(response.getReturnInfo());
            }
        } else {
            onSuccess(t);
        }

    }

    public void tips(ResponseXXW o) {
//        一个api返回多种状态的 提示信息在这里写
    }


    /**
     * 处理错误
     */
    @Override
    public void onError(Throwable e) {

        Log.e(TAG, "onError: " + e.getMessage());
        e.printStackTrace();

        String errorMessage = null;

        // The first matching branch wins, so a CommonsError is handled here even if it is also a
        // RuntimeException; it is the only error passed to onFail.
        if (e instanceof CommonsError) {
            CommonsError error = (CommonsError) e;
            errorMessage = error.getMsg();
            onFail(error.getMsg());
        } else if (e instanceof SocketTimeoutException) {
            errorMessage = "网络连接超时，请检查网络";

        } else if (e instanceof ConnectException) {
            errorMessage = "网络异常,请稍后再试";
        } else if (e instanceof RuntimeException) {
            //运行时异常不提示
        } else if (e instanceof HttpException) {
            //HTTP错误
            HttpException httpException = (HttpException) e;

            errorMessage = httpException.getMessage();
        } else {
            errorMessage = "请重试";
        }
        // Other messages are computed but shown only when they contain "参数不全"; a CommonsError with
        // that text is toasted twice, once by onFail and once here.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (errorMessage.contains("参数不全")) {
                Toast.makeText(AppDroid.smContext,errorMessage,Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 服务器返回异常值时候，调用这个方法
     */
    public void onFail(String str) {
        Log.e(TAG, "_onError: errorCode =   , message  = " + str);
        // Null or empty text is only logged.
        if (!TextUtils.isEmpty(str)) {
                Toast.makeText(AppDroid.smContext, str, Toast.LENGTH_SHORT).show();
        }
    }

}
