/*
 * Membership purchase screen. It shows a three-column grid of price plans and the payment methods
 * the server allows, then asks the presenter to create an order for the chosen plan and method.
 * Loading starts through the AutoBeanHelper callback, and the presenter reports back through
 * payType and updateMemberComboPay. The chosen plan id, mProid, comes first from the server's
 * default item and is then replaced by each grid tap through the adapter's callback. The payment
 * code ptype is read from the radio group only when pay is tapped.
 */
package com.evtaro.andqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.hskj.umlibrary.statistics.StatisticsManager;
import com.evtaro.andqsy.R;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.smi.commonlib.mvp.loadingView.AutoBeanHelper;

import java.util.List;

/**
 * 会员详情
 */
public class AndqsyMemberActivity extends BaseActivityTemp<AndqsyMemberPresenter> implements AndqsyMemberView, View.OnClickListener, AndqsyMemberComboAdapter.MyClickListener {

    private ImageView commonBack;
    private RadioGroup selectPayType;
    private TextView btnSelectPay;
    private AndqsyMemberComboAdapter adapter;
    private RecyclerView priceRecycler;

    /**
     * Product id of the chosen plan. It is 0 until a price list with a default item arrives or the
     * user taps a plan.
     */
    private int mProid;
    /**
     * Payment code sent with the order: 1 for the weixin radio and 2 for the alipay radio. It is
     * left unchanged when neither radio is checked.
     */
    private int ptype = 0;
    /**
     * Labels beside each radio. Tapping one checks its radio, and payType shows or hides them
     * together with that radio.
     */
    private TextView txtPayTypeWeixin;
    private TextView txtPayTypeAlipay;
    private RadioButton selectPayTypeWeixin;
    private RadioButton selectPayTypeAlipay;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AndqsyMemberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupView() {
        // Logs a statistics event each time the screen is set up.
        StatisticsManager.Companion.statistics("appvideo_wm_23", null);
        // The helper's data callback hands loading to the presenter's init. It also supplies the
        // empty and error layouts used for the cl container.
        new AutoBeanHelper<>(this, findViewById(R.id.cl), new AutoBeanHelper.OnAutoBeanHelperListener() {
            @Override
            public void getDataFromServer() {
                getPresenter().init();
            }

            @Override
            public int generateEmptyLayoutId() {
                return R.layout.andqsy_view_status_layout_empty;
            }

            @Override
            public int generateErrorLayoutId() {
                return R.layout.andqsy_view_status_layout_error;
            }
        }).setAutoGetData(true).create();
    }

    /**
     * Uses the fields assigned in findViews, so it must run after that method.
     */
    @Override
    protected void setListeners() {
        commonBack.setOnClickListener(this);
        btnSelectPay.setOnClickListener(this);
        txtPayTypeWeixin.setOnClickListener(this);
        txtPayTypeAlipay.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        TextView title = findViewById(R.id.common_title);
        commonBack = findViewById(R.id.common_back);
        title.setText(getString(R.string.item_member));
        selectPayType = findViewById(R.id.select_pay_type);
        btnSelectPay = findViewById(R.id.btn_select_pay);

        txtPayTypeWeixin = findViewById(R.id.txt_pay_type_weixin);
        txtPayTypeAlipay = findViewById(R.id.txt_pay_type_alipay);
        selectPayTypeWeixin = findViewById(R.id.select_pay_type_weixin);
        selectPayTypeAlipay = findViewById(R.id.select_pay_type_alipay);

        adapter = new AndqsyMemberComboAdapter(this);
        adapter.setListener(this);
        priceRecycler = findViewById(R.id.price_recycler);
        // Three plans per row. Taps come back through clickMemberCombo, registered as the listener
        // just above.
        priceRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        priceRecycler.setAdapter(adapter);
    }

    @Override
    protected AndqsyMemberPresenter createPresenter() {
        return new AndqsyMemberPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_menber_andqsy;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_pay:
                //立即支付
                int checkedRadioButtonId = selectPayType.getCheckedRadioButtonId();
                // Maps the checked radio to a payment code. If nothing is checked, ptype keeps its
                // previous value, which is 0 on the first tap.
                if (checkedRadioButtonId == R.id.select_pay_type_alipay) {
                    ptype = 2;
                } else if (R.id.select_pay_type_weixin == checkedRadioButtonId) {
                    ptype = 1;
                }
                // The order uses whatever mProid holds now, either the server default or the last
                // tapped plan.
                getPresenter().createorderpay(mProid, ptype);
                break;
            case R.id.common_back:
                finish();
                break;
            // The label rows act as larger tap targets for their radio buttons.
            case R.id.txt_pay_type_weixin:
                selectPayType.check(R.id.select_pay_type_weixin);
                break;
            case R.id.txt_pay_type_alipay:
                selectPayType.check(R.id.select_pay_type_alipay);
                break;
            default:
                break;
        }
    }

    //根据接口返回，显示支付方式
    @Override
    public void payType(List<Integer> paytypelist) {
        // Codes 1 and 2 match the values ptype sends. A null or empty list hides both methods.
        // With both codes present, weixin is preselected. A list holding neither 1 nor 2 leaves
        // visibility and the checked radio as they were.
        if (ObjectUtils.isEmpty(paytypelist)) {
            txtPayTypeWeixin.setVisibility(View.GONE);
            txtPayTypeAlipay.setVisibility(View.GONE);
            selectPayTypeWeixin.setVisibility(View.GONE);
            selectPayTypeAlipay.setVisibility(View.GONE);

        }else if (paytypelist.contains(1) && paytypelist.contains(2)){
            txtPayTypeWeixin.setVisibility(View.VISIBLE);
            txtPayTypeAlipay.setVisibility(View.VISIBLE);
            selectPayTypeWeixin.setVisibility(View.VISIBLE);
            selectPayTypeAlipay.setVisibility(View.VISIBLE);
            // Preselecting means pay has a method even if the user never touches the radios.
            selectPayType.check(R.id.select_pay_type_weixin);
        }else if (paytypelist.contains(1)){
            txtPayTypeWeixin.setVisibility(View.VISIBLE);
            txtPayTypeAlipay.setVisibility(View.GONE);
            selectPayTypeWeixin.setVisibility(View.VISIBLE);
            selectPayTypeAlipay.setVisibility(View.GONE);
            selectPayType.check(R.id.select_pay_type_weixin);
        }else if (paytypelist.contains(2)){
            txtPayTypeWeixin.setVisibility(View.GONE);
            txtPayTypeAlipay.setVisibility(View.VISIBLE);
            selectPayTypeWeixin.setVisibility(View.GONE);
            selectPayTypeAlipay.setVisibility(View.VISIBLE);
            selectPayType.check(R.id.select_pay_type_alipay);
        }

    }


    @Override
    public void updateMemberComboPay(List<PricelistInfoBean.PriceItem> pricelist) {
        // A null or empty list changes nothing, so the grid keeps its last data. Each item with
        // isdefault 1 overwrites mProid, so with several defaults the last one wins; with none,
        // mProid keeps its prior value.
        if (ObjectUtils.isNotEmpty(pricelist)) {
            for (PricelistInfoBean.PriceItem priceItem : pricelist) {
                if (priceItem.getIsdefault() == 1) {
                    mProid = priceItem.getProid();
                }
            }
            adapter.updateComboData(pricelist);
        }
    }

    //监听会员点击
    @Override
    public void clickMemberCombo(int proid) {
        // Called by the adapter after it has moved the highlight to the tapped item.
        this.mProid = proid;
    }

}
