/*
 * Watermark removal screen for video. setupView loads the first frame off the main thread into a
 * rectangle selector. onSave passes save an editor that applies BitmapUtils.fillRect with the same
 * rect to each frame.
 */
package com.evtaro.znqsy.module.video.remove;

import android.app.Activity;
import android.graphics.Rect;

import com.evtaro.andqsy.R;
import com.evtaro.znqsy.module.video.VideoWMActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.evtaro.znqsy.weiget.RectSelectView;
import com.smi.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Shows the video's first frame; the dragged rectangle is filled from its surroundings on every frame. */
public class VideoRmWMActivity extends VideoWMActivity {
    private RectSelectView rectView;

    public static void start(Activity activity, String path) {
        start(activity, VideoRmWMActivity.class, path);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_video_rm_wm;
    }

    @Override protected String title() {
        return "视频去水印";
    }

    @Override protected void findViews() {
        rectView = findViewById(R.id.rect_view);
    }

    @Override protected void setupView() {
        // The frame load joins the shared disposables, so leaving the screen while it runs stops
        // the load.
        disposables.add(Observable.fromCallable(() -> VideoUtils.firstFrame(path))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(rectView::setImageBitmap, e -> {
                    // A frame that cannot be loaded leaves nothing to frame, so the screen closes
                    // after the toast.
                    ToastUtil.showMessage("视频解析错误");
                    finish();
                }));
    }

    @Override protected void onSave() {
        // The rect is taken once here and reused unchanged for every frame; null means nothing is
        // framed.
        Rect r = rectView.getBitmapRect();
        if (r == null) {
            ToastUtil.showMessage("请框选水印区域");
            return;
        }
        save(bmp -> BitmapUtils.fillRect(bmp, r));
    }
}
