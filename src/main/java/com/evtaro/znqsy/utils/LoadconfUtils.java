/*
 * Decides whether ads show using only the stored user.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;

import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;

public class LoadconfUtils {
    /**
     * Ads show to everyone but members.
     */
    public static boolean showAd(Context context) {
        User user = UserManager.Companion.getInstance(context).getUser();
        // A timed member (1) and a lifetime member (2) both hide ads here.
        return user == null || user.getIsvip() == 0;
    }
}
