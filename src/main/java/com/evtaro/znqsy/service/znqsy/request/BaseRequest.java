/*
 * Subclass constructors run this one implicitly. Each request therefore takes the user id from the
 * stored user when it is built, and a later login or logout does not change it.
 */
package com.evtaro.znqsy.service.znqsy.request;

import com.blankj.utilcode.util.Utils;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;

/**
 * Every request names the logged-in user, 0 for nobody.
 */
public class BaseRequest {
    int userid;

    BaseRequest() {
        User user = UserManager.Companion.getInstance(Utils.getApp()).getUser();
        userid = user == null ? 0 : user.getUserid();
    }
}
