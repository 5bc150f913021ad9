/*
 * Binds each cash coupon to a voucher row: its validity period formatted from the start and end
 * times, its source, and its amount. One fixed color scheme is applied to every row. The label
 * image is always hidden, and the amount, currency and coupon shape share one color resource.
 */
package com.welsalia.trip.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.ReservePayPageModel;
import com.talnetor.androidutils.views.CouponsView;

import java.util.List;

public class VoucherAdapter extends BaseQuickAdapter<ReservePayPageModel.CashCouponListBean,BaseViewHolder> {
    public VoucherAdapter(List<ReservePayPageModel.CashCouponListBean> cashCouponList) {
        super(R.layout.voucher_recy_item, cashCouponList);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReservePayPageModel.CashCouponListBean item) {

        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_currency = holder.getView(R.id.tv_currency);
        CouponsView couponsView = holder.getView(R.id.couponsView);
        ImageView couponslabel = holder.getView(R.id.label);
        TextView tv_voucher = holder.getView(R.id.tv_voucher);

        holder.setText(R.id.tv_time,TalneTorApplication.getAppContext().getResources().getString(R.string.voucher_term,item.getStartTime(),item.getEndTime()))
                .setText(R.id.tv_source,item.getSourceMethod());

        // Every visual property is set unconditionally on each bind, so recycled rows never keep
        // values from an earlier item.
        couponslabel.setVisibility(View.GONE);
        tv_voucher.setTextColor(mContext.getResources().getColor(R.color.ceee9ff));
        // String.valueOf prints the amount as stored, with no number formatting. The currency
        // symbol lives in its own view.
        tv_money.setText(String.valueOf(item.getCouponMoney()));
        tv_money.setTextColor(mContext.getResources().getColor(R.color.c6a50c1));
        couponsView.setBottomRectColor(mContext.getResources().getColor(R.color.c6a50c1));
        tv_currency.setTextColor(mContext.getResources().getColor(R.color.c6a50c1));

    }
}
