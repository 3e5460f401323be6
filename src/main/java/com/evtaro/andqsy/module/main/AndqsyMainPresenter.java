/*
 * Presenter for the main screen that runs each media check or image preparation on an RxJava io
 * thread and handles its outcome on the main thread, by opening the matching feature screen or
 * showing a toast. The four media methods share one pattern: build a DisposableObserver, subscribe
 * it to an Observable.create source, add it to the inherited mCompositeDisposable and then show a
 * loading dialog that their onNext and onError hide. checkWatermarkImage chains into rotateImage
 * when the image passes, so a second dialog covers the rotation step. getUinfo instead fetches the
 * user record through the service layer and refreshes the view.
 */
package com.evtaro.andqsy.module.main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;
import android.widget.Toast;

import com.blankj.utilcode.util.ObjectUtils;
import com.hskj.commonmodel.manager.user.UserManager;
import com.hskj.commonmodel.model.User;
import com.hskj.commonmodel.mvpImp.AbstractPresenter;
import com.hskj.commonmodel.network.movie.MovieBaseResponse;
import com.hskj.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.smi.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AndqsyMainPresenter extends AbstractPresenter<AndqsyMainView> {
    public AndqsyMainPresenter(AndqsyMainView view) {
        super(view);
    }

    /**
     * Asks the server for the current user. Only a non-empty result is stored through UserManager,
     * marks SyncServer's user info as synced and tells the view to redraw. Empty results, network
     * errors and business errors only run the base observer's handling.
     */
    public void getUinfo() {
        new ZnqsyServiceImpl().getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>(){
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<User> response, @NotNull User result) {
                super.onBusinessSuccess(response, result);
                if (ObjectUtils.isNotEmpty(result)){
                    UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(result);
                    SyncServer.getInstance().setSyncUserInfo(true);
                    view.setUserInfo();
                }
            }

            @Override
            public void onBusinessSuccessEmptyResult(@NotNull MovieBaseResponse<User> response) {
                super.onBusinessSuccessEmptyResult(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onBizError(MovieBaseResponse<User> response) {
                super.onBizError(response);
            }
        });
    }

    /**
     * Writes an upright copy of the image, using its recorded rotation, as a new JPEG in the
     * external cache. It then opens the edit, remove, nine-lattice or flip screen that requestCode
     * names. Any other code only hides the loading dialog.
     */
    public void rotateImage(String path, int requestCode) {
        // onNext runs on the main thread and picks the target screen from the request code carried
        // in the Pair, since the source emits the cached file path together with it.
        DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override public void onNext(Pair<String, Integer> value) {
                view.hideLoadingDialog();
                switch (value.second){
                    case AndqsyMainActivity.REQUEST_CODE_PICTUREADD:
                        IMGEditActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case AndqsyMainActivity.REQUEST_CODE_PICTUREREMOVE:
                        ImageRMActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case AndqsyMainActivity.REQUEST_CODE_NINELATTICE:
                        NineLatticeActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case AndqsyMainActivity.REQUEST_CODE_FLIP:
                        FlipActivity.start(view.getCurrentActivity(), value.first);
                        break;
                }
            }

            @Override public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override public void onComplete() {

            }
        };
        // Runs on an io thread: a missing file ends the stream with an error, otherwise it
        // decodes, rotates and saves before emitting exactly one value.
        Observable.create((ObservableOnSubscribe<Pair<String, Integer>>) e -> {
            File file = new File(path);
            if (!file.exists()){
                ToastUtil.showMessage("文件解析错误");
                // The onComplete that follows is ignored, because the create emitter drops every
                // event after a terminal onError.
                e.onError(new Exception(""));
            }else{
                int degree = BitmapUtils.readPictureDegree(path);
                // The decode is bounded by the same size limit for width and height, computed once
                // per call from the current activity.
                Bitmap bitmap = BitmapUtils.getImageCompress(path, BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()), BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()));
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // With a degree of 0 the matrix is identity, and Android may return the source
                // bitmap itself instead of a copy; the isRecycled checks below keep that shared
                // bitmap from being recycled twice.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The output file sits in the app's external cache directory and is named by the
                // current time in milliseconds.
                String p = view.getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveBitmapJPEG(rotated, p);
                // Both bitmaps are recycled right after saving so their pixel memory is freed
                // before the next screen opens; only the file path is passed on.
                if (!bitmap.isRecycled())
                bitmap.recycle();
                if (!rotated.isRecycled())
                rotated.recycle();
                e.onNext(new Pair<>(p, requestCode));
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Adding the observer to mCompositeDisposable lets the presenter dispose this work
        // together with its other subscriptions.
        mCompositeDisposable.add(observer);
        // The dialog is shown after subscribing, but results are delivered through the main
        // thread, so when this is called on the main thread the hide in onNext or onError runs
        // after this show.
        view.showLoadingDialog("处理中...", false);
    }

    /**
     * Opens the merge screen with the selected paths unless any of them is a long picture, in
     * which case a toast is shown instead. For example, with three paths where the second is long,
     * the scan stops at the second and the merge screen is not opened. An empty list yields false
     * and opens the merge screen with no images.
     */
    public void checkMergeImages(List<String> list) {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override public void onNext(Boolean value) {
                view.hideLoadingDialog();
                if (value){
                    Toast.makeText(view.getCurrentActivity(), "选择的图片中有长图", Toast.LENGTH_SHORT).show();
                }else{
                    AndqsyMergeImageActivity.start(view.getCurrentActivity(), list);
                }
            }

            @Override public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage("图片解析错误");
            }

            @Override public void onComplete() {

            }
        };
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean isLong = false;
            boolean isError = false;
            // Any Throwable from isLongPicture becomes one IllegalArgumentException, so onError
            // shows a single parse error toast whatever failed.
            try{
                for (String s : list) {
                    if (BitmapUtils.isLongPicture(s)){
                        isLong = true;
                        break;
                    }
                }
            }catch (Throwable throwable){
                isError = true;
            }

            if (!isError){
                e.onNext(isLong);
            }else{
                e.onError(new IllegalArgumentException(""));
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog("处理中...", false);
    }

    /**
     * Checks a single image the same way as checkMergeImages. A normal image is then handed to
     * rotateImage with the same request code; this dialog is hidden first and rotateImage shows
     * its own while it writes the upright copy.
     */
    public void checkWatermarkImage(String path, int requestCode) {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override public void onNext(Boolean value) {
                view.hideLoadingDialog();
                if (value){
                    Toast.makeText(view.getCurrentActivity(), "选择的图片中有长图", Toast.LENGTH_SHORT).show();
                }else{
                    rotateImage(path, requestCode);
                }
            }

            @Override public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage("图片解析错误");
            }

            @Override public void onComplete() {

            }
        };
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean isLong = false;
            boolean isError = false;
            try{
                isLong = BitmapUtils.isLongPicture(path);
            }catch (Throwable throwable){
                isError = true;
            }

            if (!isError){
                e.onNext(isLong);
            }else{
                e.onError(new IllegalArgumentException(""));
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog("处理中...", false);
    }

    /**
     * If VideoUtils.isMaxVideo flags the video, or the check throws, the same resolution toast is
     * shown. Otherwise the original path opens the add or remove watermark screen. Other codes only
     * hide the dialog.
     */
    public void checkWatermarkVideo(String path, int requestCode) {
        // The Pair carries the unchanged input path with the request code; unlike rotateImage, no
        // copy of the video is made before the screen opens.
        DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override public void onNext(Pair<String, Integer> value) {
                view.hideLoadingDialog();
                switch (value.second){
                    case AndqsyMainActivity.REQUEST_CODE_VIDEOADD:
                        VideoAddWMActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case AndqsyMainActivity.REQUEST_CODE_VIDEOREMOVE:
                        VideoRmWMActivity.start(view.getCurrentActivity(), value.first);
                        break;
                }
            }

            @Override public void onError(Throwable e) {
                view.hideLoadingDialog();
                Toast.makeText(view.getCurrentActivity(), "视频分辨率过大", Toast.LENGTH_SHORT).show();
            }

            @Override public void onComplete() {

            }
        };
        Observable.create((ObservableOnSubscribe<Pair<String, Integer>>) e -> {
            try {
                if(!VideoUtils.isMaxVideo(path)) {
                    e.onNext(new Pair<>(path, requestCode));
                }else
                    e.onError(new IllegalArgumentException(""));
            }catch (Throwable t) {
                e.onError(new IllegalArgumentException(""));
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog("处理中...", false);
    }
}
