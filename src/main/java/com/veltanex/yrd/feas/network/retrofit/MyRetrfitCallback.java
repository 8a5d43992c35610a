/*
 * Base Retrofit callback that sorts each outcome into an onApiSuccess or onApiError call, so
 * subclasses deal only with a parsed entity or a message string. HTTP status and the entity's own
 * success flag decide the branch, and transport or parse failures are described by
 * ExceptionEngine.
 */
package com.veltanex.yrd.feas.network.retrofit;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.veltanex.yrd.feas.network.response.BaseEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MyRetrfitCallback<T> implements Callback<T> {

    private Activity activity;

    public MyRetrfitCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, so older devices skip this guard; when the
            // activity is gone the result is dropped and neither callback runs.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        if(response.raw().code() == 401){
            BaseEntity entity = (BaseEntity) response.body();
            onApiError("参数错误");
        }else if(response.raw().code() == 200){
            if (response.isSuccess()) {
                // T must be a BaseEntity subtype, since the body is cast before any check.
                BaseEntity entity = (BaseEntity) response.body();
                if (entity == null) {
                    // 解析失败
                    onApiError("解析错误");
                } else {
                    if (entity.isSuccess()) {
                        onApiSuccess(response.body());
                    } else {
                        onApiError(entity.message);
                    }
                }
            } else {
                Log.i("Retrofit", "onResponse but failed" + response.code());
                onApiError("服务器内部错误" + response.code());
            }
        }else {
            Log.i("Retrofit", "http status failed" + response.raw().code());

            // Any status other than 200 or 401 ends here, e.g. 500 gives "网络通讯错误500".
            onApiError("网络通讯错误" + response.raw().code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.i("Retrofit", "onFailure" + t.toString());
        ExceptionEngine.ApiException apiException = ExceptionEngine.handleException(activity, t);
        String message = apiException.message;
        // A null or empty message falls back to a generic server error text.
        if (TextUtils.isEmpty(message)) {
            message = "服务器内部错误";
        }
        onApiError(message);
    }

    public abstract void onApiSuccess(T entity);

    public abstract void onApiError(String msg);
}
