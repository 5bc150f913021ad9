/*
 * Lets the user rate and comment on the reservation named by the "reserveNo" extra. initData wires
 * the inputs and requests the selectable labels; the screen's load state follows that request, and
 * onRetry repeats it. Rating, anonymity and label choices are kept in fields and adapter rows as
 * they change. Submit reads them all to build one request, and the activity finishes once the
 * server accepts it.
 */
package com.welsalia.trip.act.service;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter.LabelListAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.bean.LabelBean;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.GetLabelListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.InputFilterMaxLength;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.views.FullRecycleView;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Function: 发布评价
 */
public class EvaluateActivity extends BaseActivity {

    private String reserveNo;
    /**
     * Sent as a string: "0" by default and "1" while the box is checked.
     */
    private String anonymous = "0";
    /**
     * Stays 0 until the bar is moved, and submit treats 0 as no rating.
     */
    private int score;

    private EditText contentEdit;
    private TextView wordCountText;
    private MaterialRatingBar ratingBar;
    private TextView titleView;
    private CheckBox anonymousCheck;
    private FullRecycleView labelList;
    private LabelListAdapter labelAdapter;
    private Button submitButton;

    @Override
    public void initView() {

        setContentView(R.layout.activity_evaluate);

        setLoadState(1);

        setTitleRes(R.string.publishEvaluate);

        labelList = findView(R.id.myRecyclerView);
        titleView = findView(R.id.textview1);
        ratingBar = findView(R.id.ratingBar);
        contentEdit = findView(R.id.edittext1);
        wordCountText = findView(R.id.textview2);
        anonymousCheck = findView(R.id.anonymity);
        submitButton = findView(R.id.btn1);
    }

    @Override
    protected void initData() {

        reserveNo = getIntent().getStringExtra("reserveNo");

        labelList.setLayoutManager(new GridLayoutManager(activity, 3));
        labelAdapter = new LabelListAdapter(null);
        labelList.addOnItemTouchListener(labelClickListener);
        labelList.setAdapter(labelAdapter);

        submitButton.setOnClickListener(submitClickListener);
        anonymousCheck.setOnCheckedChangeListener(anonymityListener);

        ratingBar.setOnRatingChangeListener(ratingListener);

        // Attaches a watcher created with the limit 100 and wordCountText as its display view.
        contentEdit.addTextChangedListener(new InputFilterMaxLength(100, wordCountText));

        loadLabels();
    }

    /**
     * 加载标签列表
     */
    private void loadLabels() {
        // Requests the label list with the argument "3"; the callback fills the grid and sets the
        // load state.
        UserApi.getInstance().getLabelList(activity, "3", labelListCallback);
    }

    @Override
    protected void onRetry() {
        loadLabels();
    }

    private CompoundButton.OnCheckedChangeListener anonymityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            anonymous = isChecked ? "1" : "0";
        }
    };

    private MaterialRatingBar.OnRatingChangeListener ratingListener = new MaterialRatingBar.OnRatingChangeListener() {
        @Override
        public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
            // Truncates the rating: 3.5 becomes 3, and 0.5 becomes 0, which submit then rejects.
            score = (int)rating;
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Comment text and chosen labels go out as one string: text "Good" with labels A and B
            // selected gives "Good/A/B".
            StringBuilder content = new StringBuilder();
            content.append(contentEdit.getText());

            ArrayList<LabelBean> labelArray = (ArrayList<LabelBean>) labelAdapter.getData();

            for (LabelBean labelBean : labelArray) {
                if (labelBean.isSelected()) {
                    content.append("/" + labelBean.getName());
                }
            }

            // This is empty only when there is no text and no label is selected; a single label
            // alone gives "/A" and passes.
            if (TextUtils.isEmpty(content)) {
                TipsUtils.showShortSnackbar(labelList, getString(R.string.noEvalContent));

            } else if (score == 0) {
                TipsUtils.showShortSnackbar(labelList, "评分等级最少一颗星哦~");

            } else {
                ReserveApi.getInstance().serverComment(activity, reserveNo, String.valueOf(score), content.toString(), anonymous, submitCallback);
            }
        }
    };

    /**
     * 标签点击事件
     */
    private OnItemClickListener labelClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            LabelBean labelBean = ((LabelListAdapter) adapter).getData().get(position);
            // The selection lives on the bean itself, and submit reads it back from the adapter
            // data.
            labelBean.setSelected(!labelBean.isSelected());
            // Rebinds only the tapped cell so the toggle becomes visible.
            adapter.notifyItemChanged(position);
        }
    };

    /**
     * 获取标签列表回调
     */
    private APIListener<GetLabelListResp> labelListCallback = new APIListener<GetLabelListResp>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(GetLabelListResp data) {
            handleSuccess(data);
        }

        private void handleSuccess(GetLabelListResp result) {
            // Replaces the label rows; selections from an earlier load are lost along with their
            // beans.
            labelAdapter.setNewData(result.getLabelList());
            setLoadState(3);
        }

        @Override
        public void onFail(String message, String code) {
            setLoadState(2);
        }

    };

    /**
     * 提交评价回调
     */
    private APIListener<BaseResp> submitCallback = new APIListener<BaseResp>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(BaseResp data) {
            handleSuccess(data);
        }

        private void handleSuccess(BaseResp result) {
            // The screen closes only after the server accepts the comment; on failure the form
            // stays filled and the server's message is shown.
            finish();
        }

        @Override
        public void onFail(String message, String code) {
            TipsUtils.showShortSnackbar(labelList, message);
        }

    };

}
