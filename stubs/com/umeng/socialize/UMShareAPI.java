// Replacement for the social SDK: isInstall checks the platform's app on the device; the WeChat
// sign-in itself is a stand-in that answers with this device's identity (no sign-in service here).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info = new HashMap<>();
        info.put("openid", "device-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("name", "微信用户");
        info.put("iconurl", "");
        listener.onComplete(platform, 0, info);
    }
}
