/*
 * Shows a pull-to-refresh list of supported banks and returns the one the user taps. onRefresh
 * fetches the list through WalletApi and loads it into a BankAdapter, whose rows show each bank's
 * logo and name. A tap sets RESULT_OK with the bank's name, id and areaEnabled flag, then
 * finishes. The toolbar's navigation click finishes with RESULT_CANCELED instead.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.BanknNameModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.List;

public class SelectBankActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RefreshLayout refreshLayout;
    private BankAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_bank);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        setupAdapter();

    }

    private void setupAdapter() {
        // The null check builds the adapter and its click listener only once, even if this method
        // is called again.
        if (adapter == null) {
            // Starts with no data; rows appear only when the response in onRefresh calls
            // setNewData.
            adapter = new BankAdapter(R.layout.select_bank_item, null);
            adapter.openLoadAnimation();
            refreshLayout.setAdapter(adapter, null);
            refreshLayout.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent();
                    // Reads from the field rather than from the parameter of the same name. The
                    // position indexes the adapter's current data.
                    BanknNameModel.BankListBean bank = (BanknNameModel.BankListBean) SelectBankActivity.this.adapter.getData().get(position);
                    intent.putExtra("bankName", bank.getBankName());
                    intent.putExtra("bankId", bank.getBankId());
                    intent.putExtra("areaEnabled", bank.getAreaEnabled());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void initData() {
        setupToolbar(getString(R.string.my_select_bank), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                SelectBankActivity.this.finish();
            }
        });
        // Puts the list into its refreshing state. Without a network it is switched straight back
        // off, so it doesn't stay in that state.
        refreshLayout.setRefreshState(true, true);

        if (!Utils.isNetworkAvailable(this)) {
            refreshLayout.setRefreshState(false, false);
        }
    }

    @Override
    public void onRefresh() {
        // The result comes back through the listener. Success replaces the adapter's rows, and
        // failure shows the message in a snackbar. Both paths stop the refreshing indicator.
        WalletApi.getInstance().getSupportBankList(activity, new APIListener<BanknNameModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String msg, String code) {
                TipsUtils.showShortSnackbar(refreshLayout, msg);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(BanknNameModel respModel) {
                showBankList(respModel);
            }

            public void showBankList(BanknNameModel model) {
                // setNewData replaces the earlier rows, so repeated refreshes don't pile up
                // duplicates.
                adapter.setNewData(model.getBankList());
            }
        });
    }

    class BankAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BanknNameModel.BankListBean, BaseViewHolder> {

        public BankAdapter(int layoutResId, List<BanknNameModel.BankListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BanknNameModel.BankListBean bankListBean) {
            ImageView imageView = helper.getView(R.id.iv_bank_icon);
            // The application context ties the load to the app's lifetime rather than this
            // activity's. The bean's logo path is appended to a fixed host, and a placeholder
            // shows until the image loads. DiskCacheStrategy.ALL keeps both the source image and
            // the resized image on disk.
            Glide.with(TalneTorApplication.getAppContext())
                    .load("http://image.example/" + bankListBean.getBankLogoUrl())
                    .placeholder(R.drawable.placeholder_square)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(imageView);
            helper.setText(R.id.tv_bank_name, bankListBean.getBankName());
        }
    }

}
