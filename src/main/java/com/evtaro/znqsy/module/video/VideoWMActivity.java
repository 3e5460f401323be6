/*
 * Template for the video watermark screens. onCreate reads the path before the base onCreate runs,
 * and setListeners sets the subclass's title and wires up back and save. A subclass validates its
 * input in onSave and passes a per-frame editor to save. save transcodes the source into a new
 * DCIM mp4 off the main thread and closes the screen on success. All subscriptions share one
 * CompositeDisposable, which onDestroy clears.
 */
package com.evtaro.znqsy.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evtaro.andqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;
import com.smi.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Base of the video watermark screens: source path (extra "path"), title bar, and the save that re-encodes every frame. */
public abstract class VideoWMActivity extends BaseActivityTemp<PresenterTemplate> {
    protected String path;
    /**
     * Shared with subclasses, which add their own work, such as loading a first frame, so that
     * onDestroy stops that work too.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    protected static void start(Activity activity, Class<?> screen, String path) {
        activity.startActivity(new Intent(activity, screen).putExtra("path", path));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so path is set before any hook the base class runs from
        // there.
        path = getIntent().getStringExtra("path");
        super.onCreate(savedInstanceState);
    }

    @Override protected PresenterTemplate createPresenter() {
        return null;
    }

    /**
     * Text for the title bar, applied in setListeners.
     */
    protected abstract String title();

    /** Checks the input, then calls save(editor). */
    protected abstract void onSave();

    @Override protected void setListeners() {
        ((TextView) findViewById(R.id.common_title)).setText(title());
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> onSave());
    }

    /** Writes the edited copy under DCIM on the io scheduler behind the loading dialog, reports it and closes. */
    protected void save(VideoUtils.FrameEditor editor) {
        // The output name is chosen on the main thread before the dialog opens; the mp4 is written
        // to it during the transcode.
        String out = BitmapUtils.dcimPath("mp4");
        showLoadingDialog("处理中...", false);
        disposables.add(Observable.fromCallable(() -> {
            // The transcode hands each frame bitmap to the editor; any exception it throws reaches
            // the error handler, and the screen stays open.
            VideoUtils.transcode(path, out, editor);
            return out;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(p -> {
            hideLoadingDialog();
            BitmapUtils.notifySaved(this, p);
            finish();
        }, e -> {
            hideLoadingDialog();
            ToastUtil.showMessage("视频处理失败");
        }));
    }

    @Override protected void onDestroy() {
        // clear disposes every subscription, stopping a transcode or frame load that is still
        // running.
        disposables.clear();
        super.onDestroy();
    }
}
