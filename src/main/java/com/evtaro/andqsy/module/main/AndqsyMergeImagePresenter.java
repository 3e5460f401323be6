/*
 * Overrides the merge presenter's mergeImage so images are scaled, joined with
 * BitmapUtils.puzzleBitmap, saved as a JPEG under the public DCIM directory and announced to the
 * media scanner. Work runs on an io thread and the saved path comes back on the main thread, where
 * the screen is closed on success.
 */
package com.evtaro.andqsy.module.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evtaro.andqsy.R;
import com.evtaro.znqsy.module.image.merge.MergeImagePresenter;
import com.evtaro.znqsy.module.image.merge.MergeImageView;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.smi.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AndqsyMergeImagePresenter extends MergeImagePresenter {
    public AndqsyMergeImagePresenter(MergeImageView mergeImageView) {
        super(mergeImageView);
    }

    @Override public void mergeImage(List<String> uriList) {
        // Passed to getMergeImageBitmap as the width for every image: three quarters of the screen
        // width, so a 1080-pixel screen gives 810, with any fraction truncated by the cast.
        int maxWidth = (int) (ScreenUtils.getScreenWidth()* 0.75);
        DisposableObserver<String> obs = new DisposableObserver<String>() {
            @Override public void onNext(String s) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), s));
                // Broadcasting the scan intent for the new file asks the media scanner to index it
                // so it appears in gallery apps; the toast formats the saved path into the
                // save_title_toast string.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(s)));
                getCurrentActivity().sendBroadcast(intent);
                view.finish();
            }

            @Override public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage("保存失败");
            }

            @Override public void onComplete() {

            }
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> e) throws Exception {
                try{
                    List<Bitmap> bitmaps = new ArrayList<>();
                    for (String s : uriList) {
                        Bitmap bitmap = BitmapUtils.getMergeImageBitmap(s, maxWidth);
                        // Paths that load as null are skipped, so the merged image holds only the
                        // images that decoded.
                        if (bitmap != null)
                            bitmaps.add(bitmap);
                    }
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".jpg";
                    Bitmap bitmap = BitmapUtils.puzzleBitmap(bitmaps);
                    BitmapUtils.saveBitmapJPEG(bitmap, path);
                    // The source bitmaps and the merged result are all recycled once the JPEG is
                    // written; only the path is emitted.
                    for (Bitmap bitmap1 : bitmaps) {
                        if (!bitmap1.isRecycled())
                            bitmap1.recycle();
                    }
                    if (!bitmap.isRecycled())
                        bitmap.recycle();
                    e.onNext(path);
                }catch (Exception ex) {
                    e.onError(ex);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(obs);
        mCompositeDisposable.add(obs);
        view.showLoadingDialog("处理中...", false);
    }
}
