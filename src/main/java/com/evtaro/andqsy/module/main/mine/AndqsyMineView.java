package com.evtaro.andqsy.module.main.mine;

import com.smi.commonlib.mvp.ViewTemplate;

public interface AndqsyMineView extends ViewTemplate {
    /**
     * Redraws the stored user's login and membership state.
     */
    void setLoginInfo();
}
