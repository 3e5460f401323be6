/*
 * Presenter for the mine screen that keeps three things in step: the locally stored user, the sync
 * flag in SyncServer and the view. A server fetch stores the user, marks it as synced and redraws.
 * Logout clears the user, clears the flag so the next SyncServer fetch goes out again, and
 * redraws.
 */
package com.evtaro.andqsy.module.main.mine;

import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;
import com.hskj.commonmodel.mvpImp.AbstractPresenter;
import com.hskj.commonmodel.network.movie.MovieBaseResponse;
import com.hskj.commonmodel.network.movie.MovieBeanObserver;

public class AndqsyMinePresenter extends AbstractPresenter<AndqsyMineView> {
    public AndqsyMinePresenter(AndqsyMineView view) {
        super(view);
    }

    /**
     * Stores the server's user and redraws.
     */
    public void getUinfo() {
        // Only success is handled here; on a business or network error the stored user and the
        // view stay as they were, apart from whatever the base observer does.
        new ZnqsyServiceImpl().getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<User> response, User result) {
                UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(result);
                // Marks the user as in step, so SyncServer.getUinfo returns without fetching
                // again.
                SyncServer.getInstance().setSyncUserInfo(true);
                view.setLoginInfo();
            }
        });
    }

    /**
     * Forgets the stored user and redraws.
     */
    public void logout() {
        UserManager.Companion.getInstance(view.getCurrentActivity()).clearUser();
        SyncServer.getInstance().setSyncUserInfo(false);
        view.setLoginInfo();
    }
}
