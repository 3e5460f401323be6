/*
 * Rx observer for responses wrapped in the server envelope. onNext picks exactly one of three
 * hooks, and transport failures go to onError. The two success hooks do nothing by default, while
 * both error paths show a toast.
 */
package com.hskj.commonmodel.network.movie;

import com.blankj.utilcode.util.ObjectUtils;
import com.smi.commonlib.utils.toast.ToastUtil;

import io.reactivex.observers.DisposableObserver;

/**
 * Routes a server answer: success with data, success without data, a business error or a
 * transport failure.
 */
public class MovieBeanObserver<T> extends DisposableObserver<MovieBaseResponse<T>> {

    @Override
    public void onNext(MovieBaseResponse<T> response) {
        // Any code other than 200 counts as a business error, whatever the data holds.
        if (response.getCode() != MovieBaseResponse.SUCCESS) {
            onBizError(response);
        } else if (ObjectUtils.isEmpty(response.getData())) {
            onBusinessSuccessEmptyResult(response);
        } else {
            onBusinessSuccess(response, response.getData());
        }
    }

    public void onBusinessSuccess(MovieBaseResponse<T> response, T data) {
    }

    public void onBusinessSuccessEmptyResult(MovieBaseResponse<T> response) {
    }

    public void onBizError(MovieBaseResponse<T> response) {
        ToastUtil.showMessage(response.getMessage());
    }

    @Override
    public void onError(Throwable e) {
        // Shows one fixed message for every transport failure, whatever the exception is.
        ToastUtil.showMessage("网络异常，请稍后重试");
    }

    @Override
    public void onComplete() {
    }
}
