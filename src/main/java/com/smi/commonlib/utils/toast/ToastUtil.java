/*
 * Shows short or long toasts from any thread, with the text given directly or taken from a string
 * resource, always on the application context.
 */
package com.smi.commonlib.utils.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Toasts from any thread: each one is posted to the main thread.
 */
public class ToastUtil {
    public static void showMessage(int resId) {
        show(StringUtils.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /**
     * Each call makes a new main-looper Handler. The toast appears only when the main thread runs
     * the posted task, never during this call.
     */
    private static void show(String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), message, duration).show());
    }
}
