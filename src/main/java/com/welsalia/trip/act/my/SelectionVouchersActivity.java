/*
 * Lists the vouchers the caller passes in and returns the one the user taps, or tells the caller
 * that no voucher is wanted. A tap puts the chosen coupon bean in the "coupon" extra with
 * RESULT_OK. The "not use" view finishes with RESULT_FIRST_USER and no data.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter2.VoucherAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.common.view.SpacingItemDecoration;
import com.talnetor.androidutils.resp.ReservePayPageModel;

import java.util.List;

public class SelectionVouchersActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private VoucherAdapter adapter;
    private TextView notUseView;
    private List<ReservePayPageModel.CashCouponListBean> vouchers;

    @Override
    public void initView() {
        // The list comes only from the "voucherList" extra. No request is made, so what the caller
        // sends is all that shows.
        vouchers = getIntent().getParcelableArrayListExtra("voucherList");
        setContentView(R.layout.activity_selection_vouchers);
        recyclerView = findView(R.id.recycler_content);
        adapter = new VoucherAdapter(vouchers);
        notUseView = findView(R.id.tv_not_use_voucher);
        setTitleRes(R.string.my_voucher);
    }

    @Override
    public void initData() {
        int margin = getResources().getDimensionPixelSize(R.dimen._20px2dp);
        // Adds spacing of the _20px2dp dimension between rows.
        recyclerView.addItemDecoration(new SpacingItemDecoration(margin));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        notUseView.setOnClickListener(this);
        // The library's click listener works as an item touch listener on the RecyclerView, which
        // is why it is added here and not on the adapter.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                ReservePayPageModel.CashCouponListBean cashCouponListBean = (ReservePayPageModel.CashCouponListBean) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("coupon", cashCouponListBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_not_use_voucher:
                // RESULT_FIRST_USER rather than RESULT_CANCELED lets the caller tell an explicit
                // choice of no voucher apart from backing out.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
        }
    }
}
