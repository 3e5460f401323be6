/*
 * Watermark removal tool. The preview is a rectangle selector, and job() reads the framed rect and
 * rejects a missing one. Otherwise it returns work that runs BitmapUtils.fillRect on a mutable
 * copy.
 */
package com.evtaro.znqsy.module.image.remove;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.evtaro.znqsy.module.image.ImageToolActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.weiget.RectSelectView;
import com.smi.commonlib.utils.toast.ToastUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Removes a watermark: the user frames it, save fills the frame from the pixels around it.
 */
public class ImageRMActivity extends ImageToolActivity {
    public ImageRMActivity() {
        super("图片去水印");
    }

    public static void start(Activity activity, String path) {
        start(activity, ImageRMActivity.class, path);
    }

    @Override
    protected ImageView createImageView() {
        return new RectSelectView(this);
    }

    @Override
    protected Callable<List<Bitmap>> job() {
        // A null rect means nothing has been framed yet.
        Rect rect = ((RectSelectView) imageView).getBitmapRect();
        if (rect == null) {
            ToastUtil.showMessage("请框选水印区域");
            return null;
        }
        // Both the picture and the rect are captured before the work moves to the io scheduler.
        Bitmap src = bitmap;
        return () -> {
            Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
            BitmapUtils.fillRect(b, rect);
            return Collections.singletonList(b);
        };
    }
}
