package com.evtaro.znqsy.module.image.merge;

import com.smi.commonlib.mvp.ViewTemplate;

/**
 * The merge screen, as its presenter sees it.
 */
public interface MergeImageView extends ViewTemplate {
}
