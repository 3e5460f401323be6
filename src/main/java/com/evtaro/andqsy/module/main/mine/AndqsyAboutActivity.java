/*
 * Shows the about screen: a title, the app version, and two links to agreement pages bundled with
 * the app. All views are looked up, filled and wired in findViews, which leaves setupView and
 * setListeners empty. Taps on back, user service and privacy all route through onClick.
 */
package com.evtaro.andqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.andqsy.R;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;
import com.smi.web.WebActivity;

/**
 * 关于我们
 */
public class AndqsyAboutActivity extends BaseActivityTemp implements View.OnClickListener {


    @Override
    protected void setupView() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void findViews() {
        TextView title = findViewById(R.id.common_title);
        ImageView back = findViewById(R.id.common_back);
        TextView userService = findViewById(R.id.txt_userservice);
        TextView privacy = findViewById(R.id.txt_privacy);
        TextView version = findViewById(R.id.text_version);
        // The version text puts the fixed string 3.1.6 into the first format slot of txt_version.
        version.setText(String.format(getString(R.string.txt_version), "3.1.6"));
        title.setText(getString(R.string.item_about_us));
        back.setOnClickListener(this);
        userService.setOnClickListener(this);
        privacy.setOnClickListener(this);
    }

    /**
     * Static launcher, so callers need no intent setup of their own; no extras are passed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AndqsyAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected PresenterTemplate createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_andqsy;
    }

    /**
     * Branches on the clicked view's id. The two agreement rows open WebActivity on HTML files
     * from the app's assets folder. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back){
            finish();
        }else if (id == R.id.txt_userservice){
            //用户服务协议
            WebActivity.startActivity(this,"file:///android_asset/userprotocol.html");
        }else if (id == R.id.txt_privacy){
            //隐私协议
            WebActivity.startActivity(this,"file:///android_asset/privacy.html");
        }
    }

}
