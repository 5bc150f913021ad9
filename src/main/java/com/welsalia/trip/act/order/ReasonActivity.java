/*
 * Lets the user pick one reason from a label list fetched from the server and submit it for a
 * reservation, in a cancel or a refusal mode chosen by the "type" extra. initData fixes the mode,
 * sets titles and wires the list, then requests the labels for that type, and labelCallback
 * replaces the list contents. Tapping a row records its name in selectedReason, and the submit
 * button sends it through operateReserve, closing the screen on success.
 */
package com.welsalia.trip.act.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.adapter.LabelAdapter;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.LabelBean;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.GetLabelListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

import java.util.ArrayList;

public class ReasonActivity extends BaseActivity {
    private TextView hintText;
    private ListView listView;

    /**
     * True only when the type extra equals "1"; any other value, null included, selects the
     * refusal mode.
     */
    private boolean isCancel;

    private String reserveNo;
    private String type;

    /**
     * Stays null until a row is tapped; a later tap replaces it.
     */
    private String selectedReason;
    private LabelAdapter adapter;
    private ArrayList<LabelBean> labels;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedReason = labels.get(position).getName();
        }
    };

    private APIListener<GetLabelListResp> labelCallback = new APIListener() {
        @Override
        public void onStart() {

        }

        public void onSuccess(GetLabelListResp getLabelListResp) {
            // The list is cleared before adding, so a retry does not duplicate labels.
            labels.clear();
            labels.addAll(getLabelListResp.getLabelList());
            adapter.notifyDataSetChanged();
            setLoadState(3);
        }

        @Override
        public void onFail(String msg, String code) {
            setLoadState(2);
        }

        @Override
        public void onComplete(Object o) {
            onSuccess((GetLabelListResp) o);
        }
    };

    private APIListener<BaseResp> submitCallback = new APIListener() {
        @Override
        public void onStart() {

        }

        public void onSuccess(BaseResp baseResp) {
            finish();
        }

        @Override
        public void onFail(String msg, String code) {
            TipsUtils.showShortSnackbar(listView, msg);
        }

        @Override
        public void onComplete(Object o) {
            onSuccess((BaseResp) o);
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_reason);
        setLoadState(1);

        listView = findView(R.id.listView);
        hintText = findView(R.id.textview1);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        reserveNo = intent.getStringExtra("reserveNo");
        type = intent.getStringExtra("type");
        // Calling equals on the literal gives false for a null type instead of throwing.
        isCancel = "1".equals(type);

        setTitleRes(isCancel ? R.string.cancelOrder : R.string.refuseReason);
        hintText.setText(getString(isCancel ? R.string.cancelReason : R.string.refuseReason));

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        labels = new ArrayList<>();
        adapter = new LabelAdapter(activity, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        findView(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a reason has been picked; otherwise a mode-specific hint
                // is shown.
                if (TextUtils.isEmpty(selectedReason)) {
                    TipsUtils.showShortSnackbar(listView, getString(isCancel ? R.string.noCancelReason : R.string.noRefuseReason));
                } else {
                    // Sends status code "2" when cancelling and "4" when refusing, the numbers
                    // that OrderInfoActivity's getStatusText branches on as statuses 2 and 4.
                    ReserveApi.getInstance().operateReserve(activity, reserveNo, selectedReason, isCancel ? "2" : "4", submitCallback);
                }
            }
        });

        UserApi.getInstance().getLabelList(activity, type, labelCallback);
    }

    @Override
    protected void onRetry() {
        // Repeats the label request from initData with the same type and callback.
        UserApi.getInstance().getLabelList(activity, type, labelCallback);
    }
}
