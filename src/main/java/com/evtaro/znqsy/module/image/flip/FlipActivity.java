/*
 * Mirror tool. Each button replaces the bitmap field with a mirrored copy and shows it, so flips
 * accumulate, and save writes whatever the field holds at that moment.
 */
package com.evtaro.znqsy.module.image.flip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.Button;

import com.evtaro.znqsy.module.image.ImageToolActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Flips the picture horizontally and/or vertically; save writes it as shown.
 */
public class FlipActivity extends ImageToolActivity {
    public FlipActivity() {
        super("图片翻转");
    }

    public static void start(Activity activity, String path) {
        start(activity, FlipActivity.class, path);
    }

    @Override
    protected void setupTools() {
        addTool(new Button(this)).setText("水平翻转");
        addTool(new Button(this)).setText("垂直翻转");
        // Children 0 and 1 are the two buttons just added, in that order.
        tools.getChildAt(0).setOnClickListener(v -> flip(-1, 1));
        tools.getChildAt(1).setOnClickListener(v -> flip(1, -1));
    }

    /**
     * A scale of -1 on one axis mirrors along that axis; createBitmap applies the matrix to the
     * whole picture and keeps its size.
     */
    private void flip(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected Callable<List<Bitmap>> job() {
        // No copy is made; the picture current when save is tapped is the one written.
        Bitmap b = bitmap;
        return () -> Collections.singletonList(b);
    }
}
