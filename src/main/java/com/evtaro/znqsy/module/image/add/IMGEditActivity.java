/*
 * Watermark tool. setupTools adds a text field, and job() rejects empty input. Otherwise it
 * returns work that draws the text twice on a mutable copy: first as a black stroke, then as a
 * white fill at the same spot.
 */
package com.evtaro.znqsy.module.image.add;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;

import com.evtaro.znqsy.module.image.ImageToolActivity;
import com.smi.commonlib.utils.toast.ToastUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adds a text watermark at the picture's bottom right: white with a dark outline, readable on any picture.
 */
public class IMGEditActivity extends ImageToolActivity {
    private EditText text;

    public IMGEditActivity() {
        super("图片加水印");
    }

    public static void start(Activity activity, String path) {
        start(activity, IMGEditActivity.class, path);
    }

    @Override
    protected void setupTools() {
        text = addTool(new EditText(this));
        text.setHint("请输入水印文字");
    }

    @Override
    protected Callable<List<Bitmap>> job() {
        // The text is trimmed, so input made only of spaces counts as empty.
        String mark = text.getText().toString().trim();
        if (mark.isEmpty()) {
            ToastUtil.showMessage("请输入水印文字");
            return null;
        }
        // Captures the current picture before the work moves to the io scheduler.
        Bitmap src = bitmap;
        return () -> {
            // Drawing goes onto a mutable ARGB_8888 copy, leaving the shown picture untouched.
            Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The starting size is a twelfth of the width; for example, a 1200 px wide picture
            // gives 100 px text. If that text measures 1500 px, the next line scales it to 100 ×
            // 1080 / 1500 = 72 px.
            paint.setTextSize(b.getWidth() / 12f);
            // Long text shrinks to fit nine tenths of the width.
            paint.setTextSize(Math.min(paint.getTextSize(), paint.getTextSize() * b.getWidth() * 0.9f / paint.measureText(mark)));
            // With right alignment, x is the right end of the text; the gap to the right and
            // bottom edges is half the text size.
            float x = b.getWidth() - paint.getTextSize() / 2, y = b.getHeight() - paint.getTextSize() / 2;
            Canvas canvas = new Canvas(b);
            // The stroke pass comes first, so the fill covers the stroke's inner half and leaves a
            // dark rim.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(paint.getTextSize() / 8);
            paint.setColor(Color.BLACK);
            canvas.drawText(mark, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(mark, x, y, paint);
            return Collections.singletonList(b);
        };
    }
}
