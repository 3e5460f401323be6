package com.evtaro.znqsy.module.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

/** Opens the crop screen for a picture and reads the cropped picture's Uri from its result. */
public class CustUCrop {
    private final Intent intent = new Intent();

    public static CustUCrop of(Uri source, Uri destination) {
        CustUCrop crop = new CustUCrop();
        crop.intent.putExtra(UCrop.EXTRA_INPUT_URI, source).putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    /** The crop screen draws no grid, so showCropGrid is not used. */
    public CustUCrop withOptions(UCrop.Options options, boolean showCropGrid) {
        intent.putExtras(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    }
}
