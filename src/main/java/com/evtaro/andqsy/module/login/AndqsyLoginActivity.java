/*
 * Login screen whose only action is a WeChat login. The button first checks that the WeChat client
 * is installed, then asks the Umeng share API for the WeChat account's info, and finally hands
 * that info map to the presenter, which talks to the server.
 */
package com.evtaro.andqsy.module.login;

import android.widget.TextView;
import android.widget.Toast;

import com.evtaro.andqsy.R;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat login.
 */
public class AndqsyLoginActivity extends BaseActivityTemp<AndqsyLoginPresenter> {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_andqsy;
    }

    @Override
    protected AndqsyLoginPresenter createPresenter() {
        return new AndqsyLoginPresenter(this);
    }

    @Override
    protected void findViews() {
        TextView title = findViewById(R.id.common_title);
        title.setText("登录");
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Without the client the platform-info request cannot run, so the handler stops here
            // with a toast and the presenter is never called.
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            // The callback receives the account info as a string map; the presenter reads its
            // openid, name and iconurl entries from it.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, (platform, action, info) -> getPresenter().login(info));
        });
    }
}
