/*
 * Adapts an RxJava Observer into success and fail callbacks for API calls. Each value from onNext
 * goes to onSuccess. onError turns the throwable into an integer code and a message and passes
 * them to onFail. onFinish runs after either callback, and onCompleted does nothing, so onFinish
 * fires once per delivered value and once per error. Subclasses implement onSuccess and onFail,
 * and the error fields stay on the instance between calls.
 */
package com.pelrotor.http.retrofit;

import cn.ralretix.android.MainApplication;

import com.pelrotor.user.UserInfo;
import com.pelrotor.util.Log;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public abstract class BaseObserver<T> implements Observer<T> {

    private final int RESPONSE_CODE_FAILED = -1;
    private String errorMsg="未知的错误！";
    private int errorCode;

    public BaseObserver() {

    }

    @Override
    public final void onCompleted() {

    }

    public void onFinish(){}

    @Override
    public final void onNext(T response) {
        // onFinish is called only after onSuccess returns, so subclasses can use it for cleanup
        // that must follow the result handling.
        onSuccess(response);
       onFinish();
    }

    @Override
    public final void onError(Throwable e) {
        // For HTTP errors the status code is kept. The message is replaced by the body's errormsg
        // only when the body parses as JSON and holds an errorno key; otherwise getString throws
        // and the exception's own message stays.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException)e;
            errorCode = httpException.code();
            errorMsg = httpException.getMessage();

            try {
                String erro = httpException.response().errorBody().string();
                JSONObject jsonObject = new JSONObject(erro);
                jsonObject.getString("errorno");
                Log.e("tag",erro);
                errorMsg=jsonObject.getString("errormsg");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (e instanceof SocketTimeoutException) {
            errorCode = RESPONSE_CODE_FAILED;
            errorMsg = "服务器响应超时";

        } else if (e instanceof UnknownHostException) {
            errorCode = RESPONSE_CODE_FAILED;
            errorMsg = "网路连接失败";
        }

        // A 401 from any branch logs the user out through UserInfo before onFail runs.
        if (errorCode==HttpURLConnection.HTTP_UNAUTHORIZED){
            UserInfo.unregister(MainApplication.currentActivity);
            errorMsg="登录过期";
        }

        if (errorCode==HttpURLConnection.HTTP_CLIENT_TIMEOUT){
            errorMsg="请求超时";
        }

        e.printStackTrace();
        onFail(errorCode, errorMsg);
        onFinish();
    }




    public abstract void onSuccess(T response);

    public abstract void onFail(int errorCode, String errorMsg);
}
