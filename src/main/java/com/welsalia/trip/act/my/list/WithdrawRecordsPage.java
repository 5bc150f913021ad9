/*
 * Lists withdrawal records on top of ListPage. The refresh and load-more handlers set pageIndex
 * and request 20 records filtered by recordStatus through the shared apiListener, and onDataLoaded
 * replaces or appends rows. pageIndex only marks the mode, while nextPage holds the page number
 * load more asks for. Rows show the bank logo, amount, date and a status text chosen from stats
 * codes 0 to 4.
 */
package com.welsalia.trip.act.my.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.api.WalletApi;
import com.talnetor.androidutils.resp.TransferListModel;
import com.talnetor.androidutils.utils.TipsUtils;

import java.util.List;

/**
 * 提现记录
 */

public class WithdrawRecordsPage extends ListPage<TransferListModel, TransferListModel.TransferListBean> {
    /**
     * The withdrawal status shown, passed as the request's fourth argument. 5 sends no status, so
     * records of every status come back.
     */
    private int recordStatus = 5;
    private int nextPage = 2;

    public WithdrawRecordsPage(Activity activity) {
        super(activity, R.layout.withdraw_cash_records_item, R.layout.recy_withdraw_emptyview);
    }

    public void setRecordStatus(int recordStatus) {
        // Takes effect at the next request; rows already shown stay until a refresh replaces them.
        this.recordStatus = recordStatus;
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        nextPage = 2;
        WalletApi.getInstance().getTransferList(activity, pageIndex, 20, recordStatus, apiListener);
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex 2 routes the reply to the append branch; the page actually requested is
        // nextPage.
        pageIndex = 2;
        WalletApi.getInstance().getTransferList(activity, nextPage, 20, recordStatus,apiListener);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        adapter.getData();
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferListModel.TransferListBean item) {
        Glide.with(TalneTorApplication.getAppContext()).load(
                "http://static.example/" + item.getBankLogo()).placeholder(R.drawable.placeholder_square).dontAnimate().into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_worth, item.getTransferMoney()).setText(R.id.tv_time, item.getDealDate());
        // Codes outside 0 to 4 set no status text.
        switch (item.getStats()) {
            case 0:
                helper.setText(R.id.tv_state, TalneTorApplication.getAppContext().getString(R.string.withdraw_untreated));
                break;
            case 1:
                helper.setText(R.id.tv_state, TalneTorApplication.getAppContext().getString(R.string.withdraw_completed));
                break;
            case 2:
                helper.setText(R.id.tv_state, TalneTorApplication.getAppContext().getString(R.string.withdraw_fail));
                break;
            case 3:
                helper.setText(R.id.tv_state, TalneTorApplication.getAppContext().getString(R.string.withdraw_canceled)
                );
                break;
            case 4:
                helper.setText(R.id.tv_state, TalneTorApplication.getAppContext().getString(R.string
                        .withdraw_in_treatment));
                break;
        }
    }

    @Override
    public void onDataLoaded(TransferListModel data) {
        // Page-1 results go through setData, later pages through addData. A null list throws at
        // size().
        if (pageIndex == 1) {
            setData(data.getTransferList());
        } else {
            List<TransferListModel.TransferListBean> transferList = data.getTransferList();
            // Trace: load more asks for page 2, gets rows and sets nextPage to 3. An empty reply
            // calls checkLoadMoreEnd, which with 25 rows shown passes false, since 25 is not fewer
            // than pageSize 10.
            if (transferList.size() <= 0) {
                checkLoadMoreEnd();
            } else {
                addData(transferList);
                finishLoadMore();
                nextPage ++;
            }
        }
    }

    @Override
    protected void onLoadFail(String msg, String code) {
        // Only this one error code shows a message, the frequent-operation notice; all other codes
        // show nothing here.
        switch (code) {
            case "C00014":
                TipsUtils.showShortSnackbar(refreshLayout, activity.getResources().getString(R.string.frequent_operation));
                break;
        }
    }


}
