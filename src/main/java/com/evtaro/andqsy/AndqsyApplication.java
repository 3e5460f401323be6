package com.evtaro.andqsy;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.Bugly;

/**
 * Sets up the libraries that the screens use.
 */
public class AndqsyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }
}
