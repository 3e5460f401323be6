package com.smi.commonlib.mvp.presenter;

/**
 * The presenter that a screen holds; the screen forwards its resume and destroy.
 */
public interface PresenterTemplate {
    void onResume();

    void onDestroy();
}
