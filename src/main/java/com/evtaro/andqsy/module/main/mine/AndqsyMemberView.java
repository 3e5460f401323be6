/*
 * Contract the member presenter fills: the purchasable price items and the list of enabled pay
 * types.
 */
package com.evtaro.andqsy.module.main.mine;

import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.smi.commonlib.mvp.ViewTemplate;

import java.util.List;

public interface AndqsyMemberView extends ViewTemplate {
    void updateMemberComboPay(List<PricelistInfoBean.PriceItem> pricelist);

    void payType(List<Integer> payConf);
}
