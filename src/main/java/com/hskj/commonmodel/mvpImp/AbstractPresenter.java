/*
 * Presenter base that holds its view and a CompositeDisposable. When the activity calls onDestroy,
 * everything added to that container is disposed.
 */
package com.hskj.commonmodel.mvpImp;

import android.app.Activity;

import com.smi.commonlib.mvp.ViewTemplate;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the screen and the requests that end with it.
 */
public abstract class AbstractPresenter<V extends ViewTemplate> implements PresenterTemplate {
    protected V view;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AbstractPresenter(V view) {
        this.view = view;
    }

    public Activity getCurrentActivity() {
        return view.getCurrentActivity();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // clear disposes the added subscriptions but keeps the container usable for later
        // additions, unlike dispose.
        mCompositeDisposable.clear();
    }
}
