package com.evtaro.znqsy.module.image.merge;

import com.hskj.commonmodel.mvpImp.AbstractPresenter;

import java.util.List;

/**
 * Presenter of the merge screen; the app supplies the stitching.
 */
public abstract class MergeImagePresenter extends AbstractPresenter<MergeImageView> {
    public MergeImagePresenter(MergeImageView view) {
        super(view);
    }

    /** Stitches the pictures top to bottom into one saved picture. */
    public abstract void mergeImage(List<String> list);
}
