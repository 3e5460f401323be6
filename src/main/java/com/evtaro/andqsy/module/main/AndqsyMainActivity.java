/*
 * Serves as the app's home screen: it shows the current user's profile summary and opens the media
 * picker for each tool, such as video and picture watermark, puzzle, flip, nine-grid and crop.
 * Taps go to buildMatisse with a request code, and the picker returns under that same code to
 * onActivityResult. There the selected paths go to the presenter's check methods, or into a crop
 * step whose result is saved to the public DCIM folder. A banner ad is sized from the bottom
 * container after its first layout. An exit interstitial is tied to the double-back-press logic
 * through firstTime and isShowAd, and a privacy dialog appears on every launch until it is
 * accepted.
 */
package com.evtaro.andqsy.module.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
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
import com.evtaro.andqsy.module.main.mine.AndqsyMineActivity;
import com.evtaro.andqsy.module.weiget.RoundImageView;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.smi.commonlib.dialog.SimpleConfirmDialog;
import com.smi.commonlib.image.ImageUtils;
import com.smi.commonlib.utils.statusbar.StatusBarUtil;
import com.smi.commonlib.utils.toast.ToastUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class AndqsyMainActivity extends BaseActivityTemp<AndqsyMainPresenter> implements AndqsyMainView, View.OnClickListener {

    private static final String PRIVACYDIALOG = "privacy_dialog";

    /**
     * Uses CLEAR_TOP together with SINGLE_TOP, so an existing instance on the back stack is
     * brought forward and the activities above it are cleared, instead of a second home screen
     * being stacked.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AndqsyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private RoundImageView userPhoto;
    private ImageView imgMemberStatus;
    private TextView userName, deviceTitle, expirationTime;
    private RelativeLayout layoutUserPhoto;
    private RelativeLayout videoAddWatermark;
    private RelativeLayout videoRemoveWatermark;
    private RelativeLayout pictureAddWatermark;
    private RelativeLayout pictureRemoveWatermark;
    private RelativeLayout layoutPuzzle;
    private RelativeLayout layoutFlip;
    private RelativeLayout layoutNineLattice;
    private RelativeLayout layoutCrop;
    private RelativeLayout screenBottom;
    /**
     * Each request code is passed into buildMatisse as its type, handed back as the picker's
     * request code, and used as the key that onActivityResult switches on. REQUEST_CODE_UCROP is
     * only used for the second step that follows a crop pick.
     */
    public static final int REQUEST_CODE_VIDEOADD = 1;
    public static final int REQUEST_CODE_VIDEOREMOVE = 2;
    public static final int REQUEST_CODE_PICTUREADD = 3;
    public static final int REQUEST_CODE_PICTUREREMOVE = 4;
    public static final int REQUEST_CODE_RECYCLERIMG = 5;
    public static final int REQUEST_CODE_NINELATTICE = 6;
    public static final int REQUEST_CODE_FLIP = 7;
    public static final int REQUEST_CODE_CROP = 8;
    public static final int REQUEST_CODE_UCROP = 9;

    /**
     * 广告相关
     */
    private TTNativeExpressAd mTTAd;
    /**
     * mTTAd holds the banner ad and mInsertAd the exit interstitial, and onDestroy destroys both.
     * isShowAd is set when an exit-ad load starts and cleared on load error, click or dismiss, so
     * further back presses do not start another load while one is pending or showing.
     */
    private TTNativeExpressAd mInsertAd;
    private boolean isShowAd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_andqsy;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void findViews() {
        // The status bar color is made transparent only when the dark-theme call reports success.
        if (StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        }
        layoutUserPhoto = findViewById(R.id.layout_user_photo);
        userPhoto = findViewById(R.id.user_photo);
        imgMemberStatus = findViewById(R.id.img_member_status);
        userName = findViewById(R.id.user_name);
        deviceTitle = findViewById(R.id.txt_device_title);
        expirationTime = findViewById(R.id.expiration_time);
        videoAddWatermark = findViewById(R.id.video_add_watermark);
        videoRemoveWatermark = findViewById(R.id.video_remove_watermark);
        pictureAddWatermark = findViewById(R.id.picture_add_watermark);
        pictureRemoveWatermark = findViewById(R.id.picture_remove_watermark);
        layoutPuzzle = findViewById(R.id.layout_puzzle);
        layoutFlip = findViewById(R.id.layout_flip);
        layoutNineLattice = findViewById(R.id.layout_nine_lattice);
        layoutCrop = findViewById(R.id.layout_crop);

        screenBottom = findViewById(R.id.screen_bottom);
        // screenBottom measures zero until layout, so the banner request waits for the first
        // global layout to get real pixel sizes. The listener removes itself, so this check runs
        // once whether or not ads are enabled.
        screenBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (LoadconfUtils.showAd(AndqsyMainActivity.this)) {
                    loadScreenAd(screenBottom.getWidth(), screenBottom.getHeight());
                }
                screenBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void setupView() {
        // The privacy dialog check runs before the page-view statistics event.
        showPrivacyDialog();

        // 埋点：视频-显示视频主页面
        StatisticsManager.Companion.statistics("appvideo_wm_01", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserInfo();

        // isUserRequest is a static flag owned by AndqsyMineActivity. It is read and then cleared,
        // so returning here triggers at most one presenter refresh per time the flag is set, while
        // setUserInfo above always redraws from the cached user first.
        if (AndqsyMineActivity.isUserRequest) {
            getPresenter().getUinfo();
        }
        AndqsyMineActivity.isUserRequest = false;
    }

    @Override
    protected AndqsyMainPresenter createPresenter() {
        return new AndqsyMainPresenter(this);
    }

    @Override
    public void setUserInfo() {
        // The badge and expiry line are hidden and the ID line cleared first so a previous user's
        // member badge, expiry line or ID does not remain when the current state has none.
        expirationTime.setVisibility(View.GONE);
        imgMemberStatus.setVisibility(View.GONE);
        deviceTitle.setText("");
        // There are three cases. A null or empty user gets the login placeholder. A guest (isdev
        // 1) gets the same placeholder but still receives the membership and ID lines below. Any
        // other user gets a nickname, an avatar and a visible member badge.
        User user = UserManager.Companion.getInstance(this).getUser();
        if (ObjectUtils.isEmpty(user)) {
            userPhoto.setImageResource(R.drawable.icn_andqsy_login);
            userName.setText("未登录");
        } else {
            if (user.getIsdev() == 1) {//游客
                userPhoto.setImageResource(R.drawable.icn_andqsy_login);
                userName.setText("未登录");
            } else {//非游客
                userName.setText(user.getNickname());
                ImageUtils.loadRoundImage(this, user.getFaceurl(), userPhoto, R.drawable.icn_andqsy_login);
                imgMemberStatus.setVisibility(View.VISIBLE);
            }

            // isvip 0 means non-member and 2 means lifetime. Any other nonzero value shows an
            // expiry built from viptime, which is in seconds: for example 90 becomes 90000 ms. The
            // long literal makes the multiplication run in long.
            if (user.getIsvip() != 0) {//会员
                expirationTime.setVisibility(View.VISIBLE);
                if (user.getIsvip() == 2) {
                    expirationTime.setText("终身会员");
                } else {
                    String validTime = TimeUtils.millis2String(user.getViptime() * 1000L);
                    expirationTime.setText(String.format(getString(R.string.vip_end_time), validTime));
                }
                // For a guest the badge image is still chosen here, but it stays hidden because
                // only the non-guest branch made it visible.
                imgMemberStatus.setImageResource(R.drawable.icn_andqsy_mine_member_selected);
            } else {//非会员
                imgMemberStatus.setImageResource(R.drawable.icn_andqsy_mine_not_member);
            }
            deviceTitle.setText("ID:" + user.getUserid());
        }
    }

    @Override
    protected void setListeners() {
        videoAddWatermark.setOnClickListener(this);
        videoRemoveWatermark.setOnClickListener(this);
        pictureAddWatermark.setOnClickListener(this);
        pictureRemoveWatermark.setOnClickListener(this);
        layoutPuzzle.setOnClickListener(this);
        layoutFlip.setOnClickListener(this);
        layoutNineLattice.setOnClickListener(this);
        layoutCrop.setOnClickListener(this);
        layoutUserPhoto.setOnClickListener(this);

        userName.setOnClickListener(this);
        deviceTitle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The three profile views all open the mine screen. Each tool opens a picker tagged with
        // its request code, except the puzzle, which uses the no-argument picker. Picture add and
        // remove send no statistics event.
        switch (v.getId()) {
            case R.id.layout_user_photo:
            case R.id.user_name:
            case R.id.txt_device_title:
                AndqsyMineActivity.startActivity(this);
                break;
            case R.id.video_add_watermark:
                buildMatisse(REQUEST_CODE_VIDEOADD);
                StatisticsManager.Companion.statistics("appvideo_wm_08", null);
                break;
            case R.id.video_remove_watermark:
                buildMatisse(REQUEST_CODE_VIDEOREMOVE);
                StatisticsManager.Companion.statistics("appvideo_wm_04", null);
                break;
            case R.id.picture_add_watermark:
                buildMatisse(REQUEST_CODE_PICTUREADD);
                break;
            case R.id.picture_remove_watermark:
                buildMatisse(REQUEST_CODE_PICTUREREMOVE);
                break;
            case R.id.layout_puzzle:
                buildMatisse();
                StatisticsManager.Companion.statistics("appvideo_wm_011", null);
                break;
            case R.id.layout_flip:
                buildMatisse(REQUEST_CODE_FLIP);
                StatisticsManager.Companion.statistics("appvideo_wm_010", null);
                break;
            case R.id.layout_nine_lattice:
                buildMatisse(REQUEST_CODE_NINELATTICE);
                StatisticsManager.Companion.statistics("appvideo_wm_012", null);
                break;
            case R.id.layout_crop:
                buildMatisse(REQUEST_CODE_CROP);
                StatisticsManager.Companion.statistics("appvideo_wm_013", null);
                break;
            default:
                break;
        }
    }

    /**
     * 选择相册
     */
    private void buildMatisse() {
        // Allows up to nine PNG or JPEG images and returns under REQUEST_CODE_RECYCLERIMG. Unlike
        // the other pickers, it opens without first requesting storage permission.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(9)
                .capture(false)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_RECYCLERIMG);
    }

    private void buildMatisse(final int type) {
        // The picker opens only after the storage permission is granted. The two video codes get a
        // single MP4 pick, and every other code, including CROP, gets a single PNG or JPEG pick.
        // Each pick returns under the same type value.
        PermissionUtils.permission("STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (type == REQUEST_CODE_VIDEOADD || type == REQUEST_CODE_VIDEOREMOVE) {
                            Matisse.from(AndqsyMainActivity.this)
                                    .choose(MimeType.of(MimeType.MP4))
                                    .showSingleMediaType(true)
                                    .countable(true)
                                    .capture(false)
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new Glide4Engine())
                                    .theme(R.style.Matisse_Dracula)
                                    .forResult(type);
                        } else {
                            Matisse.from(AndqsyMainActivity.this)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                                    .showSingleMediaType(true)
                                    .countable(true)
                                    .maxSelectable(1)
                                    .capture(false)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new Glide4Engine())
                                    .theme(R.style.Matisse_Dracula)
                                    .forResult(type);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // On denial no picker opens; the user only sees the permission hint.
                        Log.d("AndqsyMainActivity", "onDenied: ");
                        ToastUtil.showMessage(R.string.permission_tips_content);
                    }
                }).request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or crop does nothing. Picker
        // paths are read for every code, including UCROP, where they are not used.
        if (resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            //选择视频添加水印
            switch (requestCode) {
                case REQUEST_CODE_VIDEOADD:
                case REQUEST_CODE_VIDEOREMOVE:
                    // Only the first path is used, since these pickers allow one item.
                    getPresenter().checkWatermarkVideo(mSelected.get(0), requestCode);
                    break;
                case REQUEST_CODE_PICTUREADD:
                case REQUEST_CODE_PICTUREREMOVE:
                case REQUEST_CODE_NINELATTICE:
                case REQUEST_CODE_FLIP:
                    getPresenter().checkWatermarkImage(mSelected.get(0), requestCode);
                    break;
                case REQUEST_CODE_RECYCLERIMG:
                    // A merge needs at least two images, so a single selection only shows the
                    // merge error toast.
                    if (mSelected.size() > 1) {
                        getPresenter().checkMergeImages(mSelected);
                    } else {
                        ToastUtil.showMessage(getString(R.string.text_merge_error));
                    }
                    break;
                case REQUEST_CODE_CROP:
                    // Crop output is compressed as JPEG at quality 90, with scale, rotate and all
                    // gestures enabled and the crop frame free to change aspect.
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                    options.setCompressionQuality(90);
                    options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
                    options.setFreeStyleCropEnabled(true);
                    // The temporary output goes to the app's external cache directory and is named
                    // by the current millis, so each crop gets a fresh file.
                    String destinationPath = getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
                    // Started with REQUEST_CODE_UCROP, so the cropped result comes back into this
                    // same method under that code.
                    CustUCrop.of(Uri.fromFile(new File(mSelected.get(0))),
                                    Uri.fromFile(new File(destinationPath)))
                            .withOptions(options, false)
                            .start(this, REQUEST_CODE_UCROP);
                    break;
                case REQUEST_CODE_UCROP:
                    // 裁剪后保存的本地路径
                    try {
                        // Decodes the cropped output into a bitmap and writes it as JPEG into the
                        // public DCIM directory, named by the current millis. It then broadcasts a
                        // media-scan intent so the gallery picks the file up. Any exception on the
                        // way, such as a missing output URI or an unreadable stream, ends in the
                        // failure toast.
                        final Uri resultUri = CustUCrop.getOutput(data);
                        InputStream in = getContentResolver().openInputStream(resultUri);
                        Bitmap newBitMap = BitmapFactory.decodeStream(in);
                        in.close();
                        String returnedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile() + File.separator
                                + System.currentTimeMillis() + ".jpg";
                        BitmapUtils.saveBitmapJPEG(newBitMap, returnedPath);
                        // 保存到相册
                        Intent tempIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        tempIntent.setData(Uri.fromFile(new File(returnedPath)));
                        getCurrentActivity().sendBroadcast(tempIntent);
                        ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast), returnedPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage("保存失败");
                    }
            }
        }
    }

    private void loadScreenAd(int width, int height) {
        Log.d("AndqsyMainActivity", "loadScreenAd: ");
        // The accepted size is given in dp, converted from the container's pixel size. For
        // example, 1080 by 150 px at density 3.0 becomes 360 by 50 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ConvertUtils.px2dp(width), ConvertUtils.px2dp(height))
                .build();
        TTAdSdk.getAdManager().createAdNative(getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // On a load error the container is hidden and emptied, so no blank strip is left
                // at the bottom.
                screenBottom.setVisibility(View.GONE);
                screenBottom.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first returned ad is used. The container becomes visible now, but the
                // ad view itself is attached later in onRenderSuccess of bindAdListener, after
                // render completes.
                screenBottom.setVisibility(View.VISIBLE);
                mTTAd = list.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
                bindScreenDislike(mTTAd);
            }
        });
    }

    /**
     * 设置广告的不喜欢回调
     */
    private void bindScreenDislike(TTNativeExpressAd ad) {
        // Choosing a dislike reason removes the ad view, while the container itself stays visible.
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                screenBottom.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
            }

            @Override
            public void onAdShow(View view, int i) {
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // Any previous child is removed first, so the container holds only the newly
                // rendered ad view.
                screenBottom.removeAllViews();
                screenBottom.addView(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both ads are released here, whichever of them were loaded.
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mInsertAd != null) {
            mInsertAd.destroy();
        }
    }

    /**
     * Holds the time of the last back press that showed the exit tip. Starting at 0 makes the
     * first press always count as the first of a pair.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // A second press within 2000 ms exits. For example, presses at 1000 and 2500 finish the
        // activity, while presses at 1000 and 3500 show the tip again and reset firstTime to 3500.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
            // The exit ad is requested only on the first press of a pair, only when ads are
            // enabled, and only when no exit ad is already pending or showing.
            if (LoadconfUtils.showAd(this) && !isShowAd) {
                loadExitInsertAd();
                isShowAd = true;
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    private void loadExitInsertAd() {
        // The interstitial asks for a fixed accepted size of 300 by 300 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        TTAdSdk.getAdManager().createAdNative(getCurrentActivity()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                // Clearing the flag on error lets a later back press try to load the exit ad
                // again.
                isShowAd = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                // The ad is only rendered here; insertAdListener shows it once rendering succeeds.
                mInsertAd = list.get(0);
                insertAdListener(mInsertAd);
                mInsertAd.render();
            }
        });
    }

    private void insertAdListener(TTNativeExpressAd ad) {
        // This listener type adds onAdDismiss. Dismissing the exit ad finishes the activity, so
        // closing it leaves this screen. A click clears isShowAd, so later back presses can load
        // another exit ad.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                isShowAd = false;
            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onAdDismiss() {
                isShowAd = false;
                finish();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // The ad is shown only after rendering succeeds, and isShowAd stays set while it
                // is on screen.
                mInsertAd.showInteractionExpressAd(AndqsyMainActivity.this);
                isShowAd = true;
            }
        });
    }


    private void showPrivacyDialog() {
        // The stored flag is written only when the user agrees. Disagreeing finishes the activity
        // without saving it, so the dialog returns on every launch until it is accepted.
        if (SPUtils.getInstance().getBoolean(PRIVACYDIALOG)) {
            return;
        }
        // The four strings are passed in this order: content, title, agree label and disagree
        // label.
        SimpleConfirmDialog dialog = SimpleConfirmDialog.newInstance(new String[]{getString(R.string.dialog_privacy_content), getString(R.string.dialog_title_privacy), getString(R.string.button_agree), getString(R.string.button_disagree)});
        // The dialog is not cancelable, so the user must pick one of the two buttons before
        // continuing.
        dialog.setCancelable(false);
        dialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
            @Override
            public void onPositive() {
                SPUtils.getInstance().put(PRIVACYDIALOG, true);
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), PRIVACYDIALOG);
    }
}
