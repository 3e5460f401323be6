/*
 * Abstract stitching screen. findViews puts a vertical column inside a scroll view in the preview.
 * setupView adds one image per path in the "data" extra, each scaled to the screen width. Save
 * passes the same path list to the presenter, which the subclass supplies.
 */
package com.evtaro.znqsy.module.image.merge;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtaro.andqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;

import java.util.ArrayList;

/**
 * Shows the pictures of the "data" extra stacked; save has the presenter merge them.
 */
public abstract class MergeImageActivity extends BaseActivityTemp<MergeImagePresenter> implements MergeImageView {
    /**
     * The path list from the intent, kept so that save sends the same pictures in the same order.
     */
    private ArrayList<String> list;
    private LinearLayout pictures;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_tool;
    }

    @Override
    protected void findViews() {
        ScrollView scroll = new ScrollView(this);
        // The scroll view wraps the column, so a tall stack of pictures can be scrolled.
        scroll.addView(pictures = new LinearLayout(this));
        pictures.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.preview)).addView(scroll);
    }

    @Override
    protected void setupView() {
        ((TextView) findViewById(R.id.common_title)).setText("图片拼接");
        list = getIntent().getStringArrayListExtra("data");
        for (String path : list) {
            ImageView image = new ImageView(this);
            // Lets each image take its height from its picture's aspect ratio instead of a fixed
            // box.
            image.setAdjustViewBounds(true);
            // The screen width in pixels is the target width of each preview picture.
            image.setImageBitmap(BitmapUtils.getMergeImageBitmap(path, getResources().getDisplayMetrics().widthPixels));
            pictures.addView(image);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> getPresenter().mergeImage(list));
    }
}
