/*
 * Runs the membership purchase flow for the member screen. init registers the WeChat API handle
 * and loads the price list and allowed pay types into the view, and createorderpay asks the server
 * for an order and hands its payload to Alipay or WeChat. Alipay's blocking payV2 runs on a worker
 * thread and posts its result map to mHandler, while WeChat sets the static payStatus flag so the
 * next onResume starts verification. Both paths end in checkPaySuccess, which queries the server
 * with the orderNo stored by createorderpay, so init must run before a WeChat payment and an order
 * must exist before any check.
 */
package com.evtaro.andqsy.module.main.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ObjectUtils;
import com.hskj.commonmodel.model.PayResult;
import com.hskj.commonmodel.mvpImp.AbstractPresenter;
import com.hskj.commonmodel.network.movie.MovieBaseResponse;
import com.hskj.commonmodel.network.movie.MovieBeanObserver;
import com.hskj.commonmodel.network.movie.MovieSimpleBeanObserver;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.request.CreateorderPayRequest;
import com.evtaro.znqsy.service.znqsy.request.GetpricelistRequest;
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean;
import com.evtaro.znqsy.service.znqsy.response.CreateorderPayBean;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AndqsyMemberPresenter extends AbstractPresenter<AndqsyMemberView> {
    /**
     * Tag on messages from the Alipay worker thread; handleMessage ignores any message with
     * another what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set only when an order is created; checkPaySuccess returns at once while it is still empty,
     * so a resume before any order sends no request.
     */
    private String orderNo;
    /**
     * Null until init runs, and wxPay sends through it, so a WeChat payment before init has no
     * handle to use.
     */
    private IWXAPI api;
    /**
     * Static, so every presenter instance shares it; set right after a WeChat request is sent and
     * cleared by each of the three outcomes of checkPaySuccess.
     */
    public static boolean payStatus;

    public AndqsyMemberPresenter(AndqsyMemberView view) {
        super(view);
    }

    /**
     * 初始化数据
     */
    public void init() {
        // The same app id string goes to createWXAPI and registerApp, and the registered handle is
        // what wxPay uses.
        api = WXAPIFactory.createWXAPI(view.getCurrentActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // On success the view gets the combo list and the pay-type list; on either failure only
        // the loading dialog is hidden and the view's lists stay as they were.
        new ZnqsyServiceImpl().getPricelist(mCompositeDisposable,
                new GetpricelistRequest(), new MovieSimpleBeanObserver<PricelistInfoBean>(this) {
                    @Override
                    public void onBusinessSuccess(@NotNull MovieBaseResponse<PricelistInfoBean> beanHttpResponse, @NotNull PricelistInfoBean data) {
                        super.onBusinessSuccess(beanHttpResponse, data);
                        view.updateMemberComboPay(data.getPricelist());
                        view.payType(data.getPayconf());
                    }

                    @Override
                    public void onBizError(MovieBaseResponse<PricelistInfoBean> response) {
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


    /**
     * 支付
     *
     * @param pid   价格表ID
     * @param ptype 支付类型 2-支付宝支付，其他-微信支付
     */
    public void createorderpay(int pid, int ptype) {
        view.showLoadingDialog("支付中...", false);
        new ZnqsyServiceImpl().createOrderPay(mCompositeDisposable, new CreateorderPayRequest(pid, ptype), new MovieBeanObserver<CreateorderPayBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CreateorderPayBean> beanHttpResponse, @NotNull CreateorderPayBean data) {
                super.onBusinessSuccess(beanHttpResponse, data);
                view.hideLoadingDialog();
                // Stored before dispatching to either channel, because checkPaySuccess reads it
                // later, after the payment app returns.
                orderNo = data.getOrderno();
                // The value 2 takes the Alipay payload from getAlinfo; every other ptype uses
                // getWxinfo.
                if (ptype == 2) {
                    alipay(data.getAlinfo().getPaystr());
                } else {
                    // Without WeChat installed only a toast appears; orderNo is set but payStatus
                    // stays false, so no check runs on the next resume.
                    boolean isWeixin = UMShareAPI.get(view.getCurrentActivity()).isInstall(view.getCurrentActivity(), SHARE_MEDIA.WEIXIN);
                    if (!isWeixin) {
                        Toast.makeText(view.getCurrentActivity(), "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        wxPay(data.getWxinfo());
                    }
                }
            }

            @Override
            public void onBizError(MovieBaseResponse<CreateorderPayBean> response) {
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

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * handleMessage runs there and not on the payment thread, which lets it touch the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        checkPaySuccess();
                    } else {
                        // Every other status, a cancel included, only shows the memo and makes no
                        // server check.
                        Toast.makeText(view.getCurrentActivity(), payResult.getMemo(), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private void alipay(String paystr) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread instead of the caller's.
                Map<String, String> result = new PayTask(view.getCurrentActivity()).payV2(paystr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting hands the result map back to mHandler's thread.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        new Thread(payRunnable).start();
    }

    /**
     * 微信支付业务
     */
    private void wxPay(CreateorderPayBean.WXInfo wxinfo) {
        // Each field is copied from the server's order payload; nothing in the request is computed
        // locally.
        PayReq request = new PayReq();
        request.appId = wxinfo.getAppid();
        request.partnerId = wxinfo.getPartnerid();
        request.prepayId = wxinfo.getPrepayid();
        request.nonceStr = wxinfo.getNoncestr();
        request.timeStamp = wxinfo.getTimestamp();
        request.packageValue = wxinfo.getPkgnameval();
        request.sign = wxinfo.getSign();
        api.sendReq(request);
        // Set when the request is sent, not on a callback; when the user comes back from WeChat
        // the screen resumes and onResume runs the check.
        payStatus = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, after paying in WeChat the user returns, payStatus is true and the server
        // is queried; every response clears the flag, so later resumes do not query again.
        if (payStatus) {
            checkPaySuccess();
        }

    }

    private void checkPaySuccess() {
        if (ObjectUtils.isEmpty(orderNo)) {
            return;
        }
        view.showLoadingDialog("处理中...", false);
        new ZnqsyServiceImpl().checkPay(mCompositeDisposable, new CheckPayRequest(orderNo), new MovieBeanObserver<CheckPayStatusBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CheckPayStatusBean> beanHttpResponse, @NotNull CheckPayStatusBean data) {
                super.onBusinessSuccess(beanHttpResponse, data);
                // Cleared in all three callbacks so that repeated resumes do not repeat the check.
                payStatus = false;
                view.hideLoadingDialog();
                // SUCCESS_PAY opens the result screen with true and finishes this activity; any
                // other pstatus opens it with false and keeps the member screen open.
                if (data.getPstatus() == CheckPayStatusBean.SUCCESS_PAY) {
                    AndqsyPayResultActivity.startActivity(view.getCurrentActivity(), true, orderNo);
                    getCurrentActivity().finish();
                } else {
                    AndqsyPayResultActivity.startActivity(view.getCurrentActivity(), false, orderNo);
                }
                // After either status the user info is fetched again through SyncServer.
                SyncServer.getInstance().setSyncUserInfo(false);
                SyncServer.getInstance().getUinfo();
            }

            @Override
            public void onBizError(MovieBaseResponse<CheckPayStatusBean> response) {
                super.onBizError(response);
                payStatus = false;
                view.hideLoadingDialog();
                // A business error is treated like an unpaid order: the result screen opens with
                // false and no user refresh follows.
                AndqsyPayResultActivity.startActivity(view.getCurrentActivity(), false, orderNo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                payStatus = false;
                view.hideLoadingDialog();
                AndqsyPayResultActivity.startActivity(view.getCurrentActivity(), false, orderNo);
            }
        });
    }


}
