/*
 * Template for single-picture tools. setupView loads the picture, capped at the device's maximum
 * bitmap size, into both the bitmap field and the preview, then calls setupTools so the subclass
 * can add its controls to the tools row. On save the subclass's job and the JPEG writes run
 * together on the io scheduler, and the result comes back on the main thread. The subscription is
 * kept so that onDestroy can dispose it.
 */
package com.evtaro.znqsy.module.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaro.andqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;
import com.smi.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the picture tools: shows the picture of the "path" extra; save runs the tool's job on the io
 * scheduler, writes each bitmap it returns as a new JPEG under DCIM, announces them and closes.
 */
public abstract class ImageToolActivity extends BaseActivityTemp<PresenterTemplate> {
    /**
     * Screen title, fixed by each subclass's constructor and shown in setupView.
     */
    private final String title;
    /**
     * The current working picture; subclasses read it in job() and may replace it, as the flip
     * tool does.
     */
    protected Bitmap bitmap;
    protected ImageView imageView;
    protected LinearLayout tools;
    private Disposable disposable;

    protected ImageToolActivity(String title) {
        this.title = title;
    }

    /**
     * Subclasses wrap this in their own start(activity, path), passing their own class.
     */
    protected static void start(Activity activity, Class<?> cls, String path) {
        activity.startActivity(new Intent(activity, cls).putExtra("path", path));
    }

    /** The work of save, run off the main thread; null (after a toast) when the user's input is missing. */
    protected abstract Callable<List<Bitmap>> job();

    /** Adds the tool's controls once the picture is shown. */
    protected void setupTools() {
    }

    /**
     * Overridden to supply a different preview view, such as a rectangle selector.
     */
    protected ImageView createImageView() {
        return new ImageView(this);
    }

    protected <T extends View> T addTool(T view) {
        // A width of 0 with weight 1 makes all added controls share the row equally; for example,
        // two buttons each take half.
        tools.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_tool;
    }

    @Override
    protected PresenterTemplate createPresenter() {
        return null;
    }

    /**
     * setupView and setupTools rely on imageView and tools being assigned here.
     */
    @Override
    protected void findViews() {
        ((ViewGroup) findViewById(R.id.preview)).addView(imageView = createImageView());
        tools = findViewById(R.id.tools);
    }

    @Override
    protected void setupView() {
        ((TextView) findViewById(R.id.common_title)).setText(title);
        // The same maximum caps both the width and the height.
        int max = BitmapUtils.calculateMaxBitmapSize(this);
        imageView.setImageBitmap(bitmap = BitmapUtils.getImageCompress(getIntent().getStringExtra("path"), max, max));
        // Called after bitmap is set, so tools can build on the loaded picture.
        setupTools();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> {
            Callable<List<Bitmap>> job = job();
            // A null job means the subclass has already told the user what is missing, so no
            // dialog is shown.
            if (job == null) return;
            showLoadingDialog("处理中...", false);
            disposable = Observable.fromCallable(() -> {
                List<Bitmap> bitmaps = job.call();
                // One path per returned bitmap, each a fresh DCIM name from dcimPath; this array
                // is what the success handler announces.
                String[] paths = new String[bitmaps.size()];
                for (int i = 0; i < paths.length; i++) BitmapUtils.saveBitmapJPEG(bitmaps.get(i), paths[i] = BitmapUtils.dcimPath("jpg"));
                return paths;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(paths -> {
                hideLoadingDialog();
                BitmapUtils.notifySaved(this, paths);
                finish();
            }, e -> {
                hideLoadingDialog();
                ToastUtil.showMessage("保存失败");
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing ends a save still in progress, so its callbacks do not reach a destroyed
        // screen.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }
}
