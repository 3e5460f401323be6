/*
 * Activity base that runs a fixed setup sequence in onCreate and passes onResume and onDestroy on
 * to the presenter. It owns one reusable progress dialog for the loading calls. Subclasses supply
 * the layout, the presenter and three setup steps. setContentView runs before findViews, so the
 * lookups in findViews find the layout's views.
 */
package com.hskj.commonmodel.mvpImp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.smi.commonlib.mvp.ViewTemplate;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;

/**
 * Base of every screen: sets the layout, creates the presenter, then finds views, sets them up and
 * binds listeners.
 */
public abstract class BaseActivityTemp<P extends PresenterTemplate> extends AppCompatActivity implements ViewTemplate {
    private P presenter;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            // Lets content draw under the status bar, which is then made transparent. A subclass
            // turns this on by overriding isTransparentStatusBar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(getLayoutResId());
        // The presenter exists before findViews, setupView and setListeners run, so those steps
        // may call getPresenter.
        presenter = createPresenter();
        findViews();
        setupView();
        setListeners();
    }

    protected abstract int getLayoutResId();

    protected abstract P createPresenter();

    protected abstract void findViews();

    protected abstract void setupView();

    protected abstract void setListeners();

    public boolean isTransparentStatusBar() {
        return false;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
        // The dialog is created once and reused; later calls only change its message and whether
        // it can be cancelled.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A createPresenter that returns null is tolerated, both here and in onDestroy.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left attached to
        // a destroyed window.
        hideLoadingDialog();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
