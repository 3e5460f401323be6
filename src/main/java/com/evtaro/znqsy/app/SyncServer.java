/*
 * Process-wide singleton that fetches the user from the server and stores it. It skips the fetch
 * while its flag is true; the flag is set by a successful fetch here or by the mine presenter, and
 * cleared by logout.
 */
package com.evtaro.znqsy.app;

import com.blankj.utilcode.util.Utils;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;
import com.hskj.commonmodel.network.movie.MovieBaseResponse;
import com.hskj.commonmodel.network.movie.MovieBeanObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps the stored user in step with the server.
 */
public class SyncServer {
    private static final SyncServer INSTANCE = new SyncServer();
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * True once the stored user is taken to match the server; it is set here on success or from
     * outside through setSyncUserInfo.
     */
    private boolean syncUserInfo;

    public static SyncServer getInstance() {
        return INSTANCE;
    }

    public void setSyncUserInfo(boolean syncUserInfo) {
        this.syncUserInfo = syncUserInfo;
    }

    /**
     * Fetches the user from the server and stores it, unless it is already in step.
     */
    public void getUinfo() {
        if (syncUserInfo) {
            return;
        }
        // The flag changes only when a fetch succeeds, so after a failed fetch it stays false and
        // the next call tries again.
        new ZnqsyServiceImpl().getUinfo(disposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<User> response, User user) {
                // Utils.getApp supplies the application context, since this singleton holds no
                // activity.
                UserManager.Companion.getInstance(Utils.getApp()).updateUser(user);
                syncUserInfo = true;
            }
        });
    }
}
