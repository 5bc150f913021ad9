package com.welsalia.trip.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.ReservePayPageModel;
import com.talnetor.androidutils.views.CouponsView;

import java.util.List;

/**
 * Cash coupon list in which every row gets identical styling.
 */
public class VoucherAdapter extends b_2<ReservePayPageModel.CashCouponListBean,c_2> {
    public VoucherAdapter(List<ReservePayPageModel.CashCouponListBean> cashCouponList) {
        super(R.layout.voucher_recy_item, cashCouponList);
    }

    @Override
    protected void a(c_2 holder, ReservePayPageModel.CashCouponListBean item) {

        TextView tv_money = holder.b(R.id.tv_money);
        TextView tv_currency = holder.b(R.id.tv_currency);
        CouponsView couponsView = holder.b(R.id.couponsView);
        ImageView couponslabel = holder.b(R.id.label);
        TextView tv_voucher = holder.b(R.id.tv_voucher);

        // Start and end time fill R.string.voucher_term in that order, so the string's
        // placeholders must match that order.
        holder.a(R.id.tv_time,TalneTorApplication.getAppContext().getResources().getString(R.string.voucher_term,item.getStartTime(),item.getEndTime()))
                .a(R.id.tv_source,item.getSourceMethod());

        // The label and colours are set on every bind regardless of the item, so recycled rows
        // always look the same.
        couponslabel.setVisibility(View.GONE);
        tv_voucher.setTextColor(b.getResources().getColor(R.color.ceee9ff));
        // The amount is printed as plain String.valueOf output; the currency sits in its own view.
        tv_money.setText(String.valueOf(item.getCouponMoney()));
        tv_money.setTextColor(b.getResources().getColor(R.color.c6a50c1));
        couponsView.setBottomRectColor(b.getResources().getColor(R.color.c6a50c1));
        tv_currency.setTextColor(b.getResources().getColor(R.color.c6a50c1));

    }
}
