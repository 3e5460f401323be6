/*
 * Shows the personal page: login and membership state from the locally stored user, rows that open
 * the member center, feedback, about, update check, login and logout, and an optional banner ad at
 * the bottom. setLoginInfo first resets every view to a default and then applies the user's state,
 * and onResume calls it each time, so a login, logout or payment made on another screen shows on
 * return. The public static isUserRequest flag, when true, makes onResume ask the presenter for
 * user info once. The ad is requested after the first layout and sized from its container, its
 * rendered view replaces the container's children, and it is destroyed with the activity.
 */
package com.evtaro.andqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.hskj.umlibrary.statistics.StatisticsManager;
import com.evtaro.andqsy.R;
import com.evtaro.andqsy.module.login.AndqsyLoginActivity;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.smi.commonlib.dialog.SimpleConfirmDialog;
import com.smi.commonlib.image.ImageUtils;
import com.smi.commonlib.utils.intent.IntentUtils;
import com.smi.web.WebActivity;
import com.tencent.bugly.beta.Beta;

import java.util.List;

public class AndqsyMineActivity extends BaseActivityTemp<AndqsyMinePresenter> implements AndqsyMineView, View.OnClickListener {
    private TextView btnLogout;
    private ImageView userPhoto;
    private TextView userName;
    private TextView expirationTime;
    private TextView btnLoginWeChat;
    private RelativeLayout layoutMemberCenter;
    private ImageView imgMemberStatus;
    private TextView memberTitle;
    private TextView deviceTitle;
    /**
     * Read and reset by onResume: when true the presenter fetches user info, and it goes back to
     * false whatever its value was.
     */
    public static boolean isUserRequest;
    private TextView memberPaymentUpgrade;
    private View viewMember;
    private RelativeLayout userScreenBottom;
    /**
     * The last banner ad loaded, kept so onDestroy can release it; it stays null when no ad
     * arrives.
     */
    private TTNativeExpressAd mTTAd;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AndqsyMineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_andqsy;
    }

    @Override
    protected void findViews() {
        TextView commonTitle = findViewById(R.id.common_title);
        ImageView commonBack = findViewById(R.id.common_back);
        findViewById(R.id.img_line).setVisibility(View.GONE);
        commonTitle.setText("我的");
        commonBack.setOnClickListener(this);

        RelativeLayout layoutProblemFeedback = findViewById(R.id.layout_problem_feedback);
        RelativeLayout layoutAbout = findViewById(R.id.layout_about);
        RelativeLayout layoutCheckUpdate = findViewById(R.id.layout_check_update);
        btnLogout = findViewById(R.id.btn_logout);
        userPhoto = findViewById(R.id.user_photo);
        userName = findViewById(R.id.user_name);
        expirationTime = findViewById(R.id.expiration_time);
        layoutMemberCenter = findViewById(R.id.layout_member_center);
        imgMemberStatus = findViewById(R.id.img_member);
        memberTitle = findViewById(R.id.txt_member_title);
        deviceTitle = findViewById(R.id.txt_device_title);
        btnLoginWeChat = findViewById(R.id.btn_login_weChat);
        memberPaymentUpgrade = findViewById(R.id.txt_member_payment_upgrade);
        viewMember = findViewById(R.id.view_member);

        layoutMemberCenter.setOnClickListener(this);
        layoutProblemFeedback.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        layoutCheckUpdate.setOnClickListener(this);
        btnLoginWeChat.setOnClickListener(this);

        userScreenBottom = findViewById(R.id.user_screen_bottom);
        // The container's width and height are zero until layout, so the ad size is read here; the
        // listener removes itself after the first pass, whether or not an ad is shown, so layout
        // passes that repeat send no second request.
        userScreenBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (LoadconfUtils.showAd(AndqsyMineActivity.this)) {
                    // Sizes are passed in pixels; loadUserScreenAd converts them to dp.
                    loadUserScreenAd(userScreenBottom.getWidth(), userScreenBottom.getHeight());
                }
                userScreenBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void setupView() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected AndqsyMinePresenter createPresenter() {
        return new AndqsyMinePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because login and membership may have changed on another screen.
        setLoginInfo();
        if (isUserRequest) {
            getPresenter().getUinfo();
        }
        isUserRequest = false;
    }

    @Override
    public void setLoginInfo() {

        // Every view returns to the default first, so the branches below set only what differs;
        // without this a lifetime member's hidden rows would stay hidden after logout.
        expirationTime.setVisibility(View.GONE);
        imgMemberStatus.setVisibility(View.GONE);
        layoutMemberCenter.setVisibility(View.VISIBLE);
        viewMember.setVisibility(View.VISIBLE);
        memberPaymentUpgrade.setVisibility(View.GONE);
        btnLoginWeChat.setVisibility(View.VISIBLE);
        deviceTitle.setText("");
        User user = UserManager.Companion.getInstance(this).getUser();
        // With no stored user the page shows the login avatar, no logout button and the purchase
        // prompt.
        if (ObjectUtils.isEmpty(user)) {
            userPhoto.setImageResource(R.drawable.icn_andqsy_login);
            userName.setText("未登录");
            btnLogout.setVisibility(View.GONE);
            memberTitle.setText("开通去水印会员");
            memberTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_feb501));
        } else {


            // An isdev value of 1 is shown like a logged-out user, yet the membership state below
            // still applies and the user id is still shown.
            if (user.getIsdev() == 1) {
                userPhoto.setImageResource(R.drawable.icn_andqsy_login);
                userName.setText("未登录");
                btnLogout.setVisibility(View.GONE);
            } else {
                btnLogout.setVisibility(View.VISIBLE);
                userName.setText(user.getNickname());
                ImageUtils.loadRoundImage(this, user.getFaceurl(), userPhoto, R.drawable.icn_andqsy_login);
                imgMemberStatus.setVisibility(View.VISIBLE);
                btnLoginWeChat.setVisibility(View.GONE);
            }
            // isvip 0 means not a member, 2 means lifetime, and any other non-zero value shows an
            // expiry time taken from viptime.
            if (user.getIsvip() != 0) {
                expirationTime.setVisibility(View.VISIBLE);
                if (user.getIsvip() == 2) {
                    expirationTime.setText("终身会员");
                    // Lifetime members have nothing to buy, so the member center row and
                    // viewMember are hidden.
                    layoutMemberCenter.setVisibility(View.GONE);
                    viewMember.setVisibility(View.GONE);
                } else {
                    // viptime is in seconds; the long literal makes the product long, so
                    // 1700000000 becomes 1700000000000 ms without int overflow.
                    String endTime = TimeUtils.millis2String(user.getViptime() * 1000L);
                    expirationTime.setText(String.format(getString(R.string.vip_end_time), endTime));
                    // A non-empty formatted time switches the row to the member center with the
                    // upgrade prompt; an empty one keeps the purchase wording.
                    if (ObjectUtils.isNotEmpty(endTime)) {
                        memberTitle.setText("会员中心");
                        memberTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_333333));
                        memberPaymentUpgrade.setVisibility(View.VISIBLE);
                    } else {
                        memberTitle.setText("开通去水印会员");
                        memberTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_feb501));
                    }
                }
                imgMemberStatus.setImageResource(R.drawable.icn_andqsy_mine_member_selected);

            } else {
                imgMemberStatus.setImageResource(R.drawable.icn_andqsy_mine_not_member);
                memberTitle.setText("开通去水印会员");
                memberTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_feb501));
            }
            // The user id is shown for any stored user, including one with isdev equal to 1.
            deviceTitle.setText(user.getUserid() + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.layout_member_center:
                AndqsyMemberActivity.startActivity(this);
                // The statistics event is sent after the member screen is started.
                StatisticsManager.Companion.statistics("appvideo_wm_22", null);
                break;
            case R.id.layout_problem_feedback:
                WebActivity.startActivity(this, "http://feedback.example//h5app/suggest/13/FFA900");
                break;
            case R.id.layout_about:
                AndqsyAboutActivity.startActivity(this);
                break;
            case R.id.btn_logout:
                // Only the positive button acts, by logging out through the presenter; cancel does
                // nothing.
                SimpleConfirmDialog dialog = SimpleConfirmDialog.newInstance(new String[]{getString(R.string.dialog_logout_exit), getString(R.string.dialog_title_confirm_exit), getString(R.string.button_confirm), getString(R.string.button_cancel)});
                dialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
                    @Override
                    public void onPositive() {
                        getPresenter().logout();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                dialog.show(getSupportFragmentManager(), AndqsyMineActivity.class.getSimpleName());

                break;
            case R.id.layout_check_update:

                // The update check is delegated to Bugly's Beta module.
                Beta.checkUpgrade();
                break;
            case R.id.btn_login_weChat:
                goLogin();
                StatisticsManager.Companion.statistics("appvideo_wm_21",null);
                break;
        }
    }

    /**
     * Opens the login screen only when there is no user or isdev is 1; for any other user a tap
     * does nothing, and setLoginInfo hides the button in that case.
     */
    private void goLogin() {
        if (ObjectUtils.isEmpty(UserManager.Companion.getInstance(this).getUser())) {
            IntentUtils.startActivity(this, AndqsyLoginActivity.class);
        } else if (UserManager.Companion.getInstance(this).getUser().getIsdev() == 1) {
            IntentUtils.startActivity(this, AndqsyLoginActivity.class);

        }
    }


    /**
     * Requests one banner ad whose accepted size is the container's size converted from pixels to
     * dp.
     */
    private void loadUserScreenAd(int w, int h) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ConvertUtils.px2dp(w), ConvertUtils.px2dp(h))
                .build();

        TTAdSdk.getAdManager().createAdNative(getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the container is hidden and emptied so no blank space is left.
                userScreenBottom.setVisibility(View.GONE);
                userScreenBottom.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns with the container left as it was.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                userScreenBottom.setVisibility(View.VISIBLE);
                // Only the first ad is used; render is asynchronous, and its view reaches the
                // screen in onRenderSuccess.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
                bindScreenDislike(mTTAd);
            }
        });
    }
    private void bindScreenDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {

                // After a dislike the ad view is removed, but the container keeps its visibility.
                userScreenBottom.removeAllViews();

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Existing children are removed first so only one rendered ad shows.
                userScreenBottom.removeAllViews();
                userScreenBottom.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no ad was ever loaded, so there is nothing to release.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
