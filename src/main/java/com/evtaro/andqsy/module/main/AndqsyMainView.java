/*
 * View contract for the main screen, adding a user-info refresh callback to ViewTemplate.
 */
package com.evtaro.andqsy.module.main;

import com.smi.commonlib.mvp.ViewTemplate;

public interface AndqsyMainView extends ViewTemplate {
    void setUserInfo();
}
