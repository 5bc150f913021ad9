/*
 * Binds each reservation row of the order list: status text, order number, cover image, nickname,
 * price, start time and amount, then a row of action buttons chosen from memberType, payStatus,
 * reserveStatus, settleStatus and commentStatus. convert calls getStatusText for the heading and
 * createButton for each button. It then registers child clicks on the status image and all seven
 * button ids so the host can react by id. memberType 0 follows the customer rules, and any other
 * value follows the service-provider rules.
 */
package com.welsalia.trip.adapter;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.talnetor.androidutils.bean.ReserveBean;
import com.talnetor.androidutils.views.AsyncImageView;

import java.util.List;

/**
 * 订单列表的适配器
 */
public class OrderListAdapter extends BaseQuickAdapter<ReserveBean, BaseViewHolder> {

    private int itemMargin;
    private int horizontalPadding;
    private LinearLayout.LayoutParams buttonParams;

    public OrderListAdapter(List<ReserveBean> data) {
        super(R.layout.item_orderlist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReserveBean item) {
        //0 客户 1 服务者
        int memberType = item.getMemberType();
        int settleStatus = item.getSettleStatus();
        int orderStatus = item.getOrderStatus();
        int payStatus = item.getPayStatus();
        int reserveStatus = item.getReserveStatus();
        helper.setText(R.id.textview1, getStatusText(memberType, settleStatus, orderStatus, payStatus));
        helper.setText(R.id.textview2, mContext.getString(R.string.orderID, item.getReserveNo()));
        ((AsyncImageView) helper.getView(R.id.imageview1)).loadCompressedImage(item.getBackgroupImageUrl());
        helper.setText(R.id.textview3, item.getNickname());
        // getChargeType must hold at least one '/', since strings[1] is read. For "a/b" the price
        // line gets "a" and "b" around the unit number.
        String[] strings = item.getChargeType().split("/");
        helper.setText(R.id.textview4, mContext.getString(R.string.orderPrice, item.getCharge(),
            strings[0], item.getUnitNumber(), strings[1]));
        helper.setText(R.id.textview5, mContext.getString(R.string.order_startTime, item.getStartTime()));
        helper.setText(R.id.textview6, mContext.getString(R.string.orderActualAmount, item.getActualAmount()));
        LinearLayout linearLayout = helper.getView(R.id.btnLayout);
        // Rows are recycled, so the previous item's buttons and status image are cleared first;
        // without this, buttons would pile up across binds.
        linearLayout.removeAllViews();
        helper.setVisible(R.id.imageview2, false);
        if (memberType == 0) {
            //客户
            switch (payStatus) {
                case 0:
                case 3:
                    // 0 未支付 3 支付失败
                    helper.setVisible(R.id.imageview2, true);
                    // For an unpaid or failed payment, reserveStatus 5 gets the reorder button
                    // (btn7) and any other value gets the pay button (btn1); the status image
                    // shows either way.
                    linearLayout.addView(reserveStatus == 5 ? createButton(R.id.btn7, "重新下单", 0) : createButton(R.id.btn1, "支付", 0));
                    break;
                case 2:
                    //支付成功（判断 接单状态）
                    if (reserveStatus == 0) { //待接单
                        linearLayout.addView(createButton(R.id.btn2, "取消", 0));
                    } else if (reserveStatus == 1) { //待服务
                        linearLayout.addView(createButton(R.id.btn2, "取消", 0));
                        linearLayout.addView(createButton(R.id.btn3, "确认", 0));
                    } else if (reserveStatus == 3) { //待评价
                        helper.setVisible(R.id.imageview2, true);
                        // commentStatus 0 adds the comment button; otherwise only the status image
                        // is shown.
                        if (item.getCommentStatus() == 0) {
                            linearLayout.addView(createButton(R.id.btn4, "评价", 0));
                        }
                    }
                    break;
                case 6:
                    // 退款成功
                    helper.setVisible(R.id.imageview2, true);
                    break;
            }
        } else {
            //服务者
            if (settleStatus == 1) { //已结算
                helper.setVisible(R.id.imageview2, true);
            } else if (payStatus == 2) { //支付成功
                if (reserveStatus == 3) { //待评价
                    helper.setVisible(R.id.imageview2, true);
                } else if (reserveStatus == 0) { //待接单
                    linearLayout.addView(createButton(R.id.btn5, "接单", 0));
                    linearLayout.addView(createButton(R.id.btn6, "拒绝", 0));
                }
            } else if (payStatus == 6) { //退款成功
                helper.setVisible(R.id.imageview2, true);
            }
        }
        // Ids are registered on every bind because the set of buttons changes per row;
        // createButton gives the added views these same ids.
        helper.addOnClickListener(R.id.imageview2);
        helper.addOnClickListener(R.id.btn1);
        helper.addOnClickListener(R.id.btn2);
        helper.addOnClickListener(R.id.btn3);
        helper.addOnClickListener(R.id.btn4);
        helper.addOnClickListener(R.id.btn5);
        helper.addOnClickListener(R.id.btn6);
        helper.addOnClickListener(R.id.btn7);
    }

    /**
     * Customers (memberType 0) get text from payStatus alone. Providers get the settled text
     * first, then the frozen text for orderStatus 1, then text from payStatus. Codes with no case,
     * such as payStatus 1, or 0 for a provider, leave s null, and convert passes that null to
     * setText.
     */
    private String getStatusText(int memberType, int settleStatus, int orderStatus, int payStatus) {
        String s = null;
        if (memberType == 0) {
            //客户
            switch (payStatus) {
                case 0: s = "未支付"; break;
                case 2: s = "支付成功"; break;
                case 3: s = "支付失败"; break;
                case 4:
                case 5: s = "退款处理中"; break;
                case 6: s = "退款成功"; break;
            }
        } else {
            //服务者
            if (settleStatus == 1) { //已结算
                s = "已结算";
            } else if (orderStatus == 1) { //已冻结
                s = "已冻结";
            } else {
                switch (payStatus) {
                    case 2: s = "支付成功"; break;
                    case 3: s = "支付失败"; break;
                    case 4:
                    case 5: s = "退款处理中"; break;
                    case 6: s = "退款成功"; break;
                }
            }
        }
        return s;
    }

    /**
     * Builds a wrap-content button whose vertical padding and right margin come from one dimen and
     * whose horizontal padding comes from another. bgResId 0 selects the default rounded
     * background, and every caller here passes 0. The fields are overwritten on each call, so each
     * button gets its own LayoutParams.
     */
    private TextView createButton(int id, String text, int bgResId) {
        TextView button = new TextView(mContext);
        itemMargin = mContext.getResources().getDimensionPixelSize(R.dimen._10px2dp);
        horizontalPadding = mContext.getResources().getDimensionPixelSize(R.dimen._60px2dp);
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.rightMargin = itemMargin;
        button.setId(id);
        button.setPadding(horizontalPadding, itemMargin, horizontalPadding, itemMargin);
        button.setBackgroundResource(bgResId == 0 ? R.drawable.btn_solid_radius_bg : bgResId);
        button.setLayoutParams(buttonParams);
        button.setClickable(true);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(mContext.getResources().getColor(R.color.cffffff));
        button.setText(text);
        return button;
    }
}
