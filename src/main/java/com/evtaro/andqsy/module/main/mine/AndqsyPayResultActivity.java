/*
 * Reports a payment outcome passed in through intent extras; the screen has no presenter and no
 * action besides the back button.
 */
package com.evtaro.andqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evtaro.andqsy.R;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;

/**
 * Says whether the payment went through, with the order number.
 */
public class AndqsyPayResultActivity extends BaseActivityTemp {

    /**
     * Entry point for callers; the flag and the order number travel as the "success" and "orderno"
     * extras that findViews reads back.
     */
    public static void startActivity(Context context, boolean success, String orderno) {
        Intent intent = new Intent(context, AndqsyPayResultActivity.class);
        intent.putExtra("success", success);
        intent.putExtra("orderno", orderno);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_result_andqsy;
    }

    @Override
    protected PresenterTemplate createPresenter() {
        // No presenter, since the screen only reads its own intent.
        return null;
    }

    @Override
    protected void findViews() {
        TextView title = findViewById(R.id.common_title);
        TextView result = findViewById(R.id.txt_pay_result);
        title.setText("支付结果");
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        // A missing success extra counts as not completed, and a missing order number is appended
        // as the text null by string concatenation.
        result.setText((getIntent().getBooleanExtra("success", false) ? "支付成功" : "支付未完成")
                + "\n订单号：" + getIntent().getStringExtra("orderno"));
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void setListeners() {
    }
}
