/*
 * Text watermark screen for video. The source loops in a VideoView as a preview. onSave rejects
 * empty text, stops playback, and passes save an editor that draws the text in place on each frame
 * bitmap.
 */
package com.evtaro.znqsy.module.video.add;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.VideoView;

import com.evtaro.andqsy.R;
import com.evtaro.znqsy.module.video.VideoWMActivity;
import com.smi.commonlib.utils.toast.ToastUtil;

/** Draws a text, white with a dark outline, in the middle of every frame. */
public class VideoAddWMActivity extends VideoWMActivity {
    private VideoView videoView;
    private EditText etText;

    public static void start(Activity activity, String path) {
        start(activity, VideoAddWMActivity.class, path);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_video_add_wm;
    }

    @Override protected String title() {
        return "视频加水印";
    }

    @Override protected void findViews() {
        videoView = findViewById(R.id.video_view);
        etText = findViewById(R.id.et_watermark);
    }

    @Override protected void setupView() {
        // Looping is set in the prepared callback, once the media player exists.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override protected void onSave() {
        String text = etText.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtil.showMessage("请输入水印文字");
            return;
        }
        // Preview playback ends before the transcode begins.
        videoView.stopPlayback();
        save(bmp -> {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextAlign(Paint.Align.CENTER);
            // The size is a tenth of the shorter side, at least 12 px; a 1280x720 frame gives 72
            // px. If that text measures 1500 px, the next line scales it by 1152/1500 to about 55
            // px; short text keeps its size.
            p.setTextSize(Math.max(12, Math.min(bmp.getWidth(), bmp.getHeight()) / 10f));
            // Shrinks a long text to 90% of the width.
            p.setTextSize(p.getTextSize() * Math.min(1, bmp.getWidth() * 0.9f / p.measureText(text)));
            // ascent is negative, so subtracting ascent and descent centres the glyph box
            // vertically, while centre alignment centres the text on x.
            float x = bmp.getWidth() / 2f, y = (bmp.getHeight() - p.ascent() - p.descent()) / 2;
            Canvas c = new Canvas(bmp);
            // The paint's default colour is black, so this first pass draws the dark outline
            // before the white fill goes on top.
            p.setStyle(Paint.Style.STROKE);
            // The outline width is a sixth of the text size, never under 2 px.
            p.setStrokeWidth(Math.max(2, p.getTextSize() / 6));
            c.drawText(text, x, y, p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.WHITE);
            c.drawText(text, x, y, p);
        });
    }
}
