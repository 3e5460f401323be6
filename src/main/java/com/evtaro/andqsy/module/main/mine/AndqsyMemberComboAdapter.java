/*
 * Fills the plan grid. Each cell shows a plan's title, list price, sale price and a discount
 * badge, and one cell is highlighted as selected. Selection is stored in the items themselves
 * through their isdefault flag, which the activity also reads to pick its starting plan. A tap
 * clears every flag, sets the tapped item's flag, redraws all cells, reports the plan id to the
 * listener and logs a statistics event for the first four positions.
 */
package com.evtaro.andqsy.module.main.mine;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.hskj.umlibrary.statistics.StatisticsManager;
import com.evtaro.andqsy.R;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.smi.commonlib.utils.date.AmountUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AndqsyMemberComboAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the items passed to updateComboData; its contents are replaced wholesale on each
     * update.
     */
    private List<PricelistInfoBean.PriceItem> listData = new ArrayList<>();
    /**
     * Set by the activity. While it is null, taps do nothing, not even move the highlight.
     */
    private MyClickListener mListener;
    private Context mContext;

    public interface MyClickListener {
        void clickMemberCombo(int proid);
    }

    public void setListener(MyClickListener listener) {
        mListener = listener;
    }

    public AndqsyMemberComboAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * A null or empty list is ignored and the old items stay on screen. Otherwise the contents are
     * replaced and every cell is rebound.
     */
    public void updateComboData(List<PricelistInfoBean.PriceItem> pricelist) {
        if (ObjectUtils.isNotEmpty(pricelist)) {
            listData.clear();
            listData.addAll(pricelist);
            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, since RecyclerView
        // attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.include_list_item_andqsy_member_price, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (ObjectUtils.isNotEmpty(listData)){
            PricelistInfoBean.PriceItem priceItem = listData.get(position);
            int price = priceItem.getPrice();
            int saleprice = priceItem.getSaleprice();
            // No badge when there is no list price or the sale price equals it.
            if (price == 0 || price == saleprice) {
                ((MyViewHolder) holder).memberAndqsyDiscount.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).memberAndqsyDiscount.setVisibility(View.VISIBLE);
                // The badge is the sale-to-list ratio times ten, rounded half up to one decimal.
                // For example, converted values of 18 and 30 give 0.6, shown as 6.0 followed by 折,
                // and a ratio of 0.75 shows 7.5.
                float discount = Float.parseFloat(AmountUtils.changeF2Y(saleprice)) / Float.parseFloat(AmountUtils.changeF2Y(price));
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.HALF_UP);
                ((MyViewHolder) holder).memberAndqsyDiscount.setText(df.format(discount * 10) + "折");
            }
            ((MyViewHolder) holder).memberAndqsyTitle.setText(priceItem.getPtitle());
            // A positive list price is shown struck through. Otherwise the same view shows the
            // item's tag text instead.
            if (price > 0) {
                ((MyViewHolder) holder).originalAndqsyPrice.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).originalAndqsyPrice.setText(String.format(mContext.getString(R.string.andqsy_member_original_price), AmountUtils.changeF2Y(price)));
                ((MyViewHolder) holder).originalAndqsyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ((MyViewHolder) holder).originalAndqsyPrice.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).originalAndqsyPrice.setText(priceItem.getTaginfo());
            }
            // The sale price text is set only when it is positive; otherwise this view is not
            // touched here.
            if (saleprice > 0) {
                ((MyViewHolder) holder).andqsySalePrice.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).andqsySalePrice.setText(String.format(mContext.getString(R.string.andqsy_member_sale_price), AmountUtils.changeF2Y(saleprice)));
            }
            // The selected cell gets the selected background and the e84c5f text color. Other
            // cells get the 999999 color, with 333333 for the sale price.
            if (listData.get(position).getIsdefault() == 1) {
                ((MyViewHolder) holder).layoutMemberAndqsyPrice.setBackgroundResource(R.drawable.bg_andqsy_member_selected);
                ((MyViewHolder) holder).memberAndqsyTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_e84c5f));
                ((MyViewHolder) holder).originalAndqsyPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_e84c5f));
                ((MyViewHolder) holder).andqsySalePrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_e84c5f));
            } else {
                ((MyViewHolder) holder).layoutMemberAndqsyPrice.setBackgroundResource(R.drawable.bg_andqsy_member_not_selected);
                ((MyViewHolder) holder).memberAndqsyTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_999999));
                ((MyViewHolder) holder).originalAndqsyPrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_999999));
                ((MyViewHolder) holder).andqsySalePrice.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_333333));
            }
            //点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears isdefault on every item so exactly one stays marked, then rebinds all
                    // cells to repaint the highlight.
                    if (mListener != null) {
                        for (PricelistInfoBean.PriceItem priceItem : listData) {
                            priceItem.setIsdefault(0);
                        }
                        listData.get(position).setIsdefault(1);
                        notifyDataSetChanged();
                        // priceItem is the item captured when this position was bound.
                        mListener.clickMemberCombo(priceItem.getProid());

                        // Only positions 0 to 3 log an event; later positions log none.
                        if (position==0){
                            StatisticsManager.Companion.statistics("appvideo_wm_24", null);
                        }else if (position==1){
                            StatisticsManager.Companion.statistics("appvideo_wm_25", null);
                        }else if (position==2){
                            StatisticsManager.Companion.statistics("appvideo_wm_26", null);
                        }else if (position==3){
                            StatisticsManager.Companion.statistics("appvideo_wm_27", null);
                        }

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    /**
     * Holds the five views of one price cell so binding needs no repeated lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutMemberAndqsyPrice;
        TextView memberAndqsyTitle;
        TextView andqsySalePrice;
        TextView originalAndqsyPrice;
        TextView memberAndqsyDiscount;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutMemberAndqsyPrice = itemView.findViewById(R.id.layout_member_andqsy_price);
            memberAndqsyTitle = itemView.findViewById(R.id.member_andqsy_title);
            andqsySalePrice = itemView.findViewById(R.id.member_andqsy_sale_price);
            originalAndqsyPrice = itemView.findViewById(R.id.member_andqsy_original_price);
            memberAndqsyDiscount = itemView.findViewById(R.id.member_andqsy_discount);
        }
    }


}
