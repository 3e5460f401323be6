package com.smi.commonlib.mvp;

import android.app.Activity;

/**
 * What a presenter may ask of its screen.
 */
public interface ViewTemplate {
    void showLoadingDialog(String message, boolean cancelable);

    void hideLoadingDialog();

    Activity getCurrentActivity();

    void finish();
}
