/*
 * Merge screen subclass whose static start passes the chosen paths as an extra and whose presenter
 * hook installs AndqsyMergeImagePresenter.
 */
package com.evtaro.andqsy.module.main;

import android.app.Activity;
import android.content.Intent;

import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.merge.MergeImagePresenter;

import java.util.ArrayList;
import java.util.List;

public class AndqsyMergeImageActivity extends MergeImageActivity {

    public static void start(Activity activity, List<String> list) {
        Intent intent = new Intent(activity, AndqsyMergeImageActivity.class);
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
        intent.putStringArrayListExtra("data", (ArrayList<String>) list);
        activity.startActivity(intent);
    }

    @Override
    protected MergeImagePresenter createPresenter() {
        return new AndqsyMergeImagePresenter(this);
    }
}
