/*
 * Adds screen-state switching to the base routing: each outcome also moves the current activity's
 * AutoBeanHelper to content, empty or error. The error paths call super first, so the toast still
 * shows.
 */
package com.hskj.commonmodel.network.movie;

import com.hskj.commonmodel.mvpImp.AbstractPresenter;
import com.smi.commonlib.mvp.loadingView.AutoBeanHelper;

/**
 * Also shows the outcome on the screen's AutoBeanHelper: content, empty or error.
 */
public class MovieSimpleBeanObserver<T> extends MovieBeanObserver<T> {
    private final AbstractPresenter<?> presenter;

    public MovieSimpleBeanObserver(AbstractPresenter<?> presenter) {
        this.presenter = presenter;
    }

    private AutoBeanHelper<?> helper() {
        // Looks the helper up from the presenter's activity on each call rather than keeping a
        // reference to it.
        return AutoBeanHelper.of(presenter.getCurrentActivity());
    }

    @Override
    public void onBusinessSuccess(MovieBaseResponse<T> response, T data) {
        helper().showContent();
    }

    @Override
    public void onBusinessSuccessEmptyResult(MovieBaseResponse<T> response) {
        helper().showEmpty();
    }

    @Override
    public void onBizError(MovieBaseResponse<T> response) {
        super.onBizError(response);
        helper().showError();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        helper().showError();
    }
}
