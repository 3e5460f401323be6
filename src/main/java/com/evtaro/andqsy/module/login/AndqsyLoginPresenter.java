/*
 * Sends the WeChat identity to the server's login call. On success it stores the returned user,
 * sets the mine screen's static flag and closes the login screen. The loading dialog opened first
 * is hidden on every outcome: success, business error and network error.
 */
package com.evtaro.andqsy.module.login;

import com.evtaro.andqsy.module.main.mine.AndqsyMineActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.LoginRequest;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;
import com.hskj.commonmodel.mvpImp.AbstractPresenter;
import com.hskj.commonmodel.network.movie.MovieBaseResponse;
import com.hskj.commonmodel.network.movie.MovieBeanObserver;
import com.smi.commonlib.mvp.ViewTemplate;

import java.util.Map;

public class AndqsyLoginPresenter extends AbstractPresenter<ViewTemplate> {
    public AndqsyLoginPresenter(ViewTemplate view) {
        super(view);
    }

    /**
     * Logs the WeChat identity in on the server, stores the user and closes the screen.
     */
    public void login(Map<String, String> info) {
        view.showLoadingDialog("登录中...", false);
        // The request is built from the openid, name and iconurl entries of the map; a key that is
        // absent passes null into the request.
        new ZnqsyServiceImpl().login(mCompositeDisposable, new LoginRequest(info.get("openid"), info.get("name"), info.get("iconurl")), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<User> response, User user) {
                view.hideLoadingDialog();
                UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(user);
                // Set before finish(), so the flag is already true when this screen closes.
                AndqsyMineActivity.isUserRequest = true;
                view.finish();
            }

            @Override
            public void onBizError(MovieBaseResponse<User> response) {
                // The base observer's handling runs first and then the dialog closes; the screen
                // stays open, so the user can tap login again.
                super.onBizError(response);
                view.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoadingDialog();
            }
        });
    }
}
