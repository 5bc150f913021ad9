/*
 * A bottom sheet for booking a service: the user picks a day on the calendar, a departure hour and
 * a count, then submits to create a reservation. Picking a day sets minHour, which both the hour
 * grid's binding and its click handler use to block hours at or below it. Submit checks the three
 * choices in order and, on success, opens the cashier screen with the new reservation number and
 * closes the sheet. Closing goes through the overridden onBackPressed, which plays a slide-out
 * animation and only then lets the activity go back.
 */
package com.welsalia.trip.act.service;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.my.CashierDeskActivity;
import com.welsalia.trip.views.CalendarView;
import com.talnetor.androidutils.api.ReserveApi;
import com.talnetor.androidutils.resp.CreateReserveResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.TipsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Function: 服务购买
 */
public class BuyServiceActivity extends BaseActivity {

    private String unitType;
    private String departDate;
    private String departTime;
    private String serveCount;

    private String moreLabel;
    /**
     * Stays at -1 until a day is picked, so every hour is above it and all hour cells start
     * enabled.
     */
    private int minHour = -1;
    private String serverNo;

    private View selectedCountView;
    private LinearLayout contentLayout;
    private TextView dateText;
    private TextView countText;
    private TextView selectedTimeView;
    private CalendarView calendarView;
    private RecyclerView departTimeList;
    private RecyclerView serveTimeList;
    private Button submitButton;

    /**
     * Set once the exit animation starts; from then on further back presses are ignored.
     */
    private boolean isExiting;

    @Override
    public void onBackPressed() {
        // The real back action is deferred to exitAnimListener.onAnimationEnd, so the sheet slides
        // out before the activity closes.
        if (!isExiting) {

            Animation exitAnim = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);
            exitAnim.setAnimationListener(exitAnimListener);
            contentLayout.startAnimation(exitAnim);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so a tap outside the
        // sheet's content closes it the same way as back. Returning true consumes the event.
        onBackPressed();
        return true;
    }

    @Override
    public void initView() {
        fastClickGuard = false;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buyservice);

        contentLayout = findView(R.id.contentLayout);
        dateText = findView(R.id.textview1);
        countText = findView(R.id.textview2);
        calendarView = findView(R.id.departDay);
        departTimeList = findView(R.id.departTime);
        serveTimeList = findView(R.id.serveTime);
        submitButton = findView(R.id.btn1);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        serverNo = intent.getStringExtra("serverNo");
        unitType = intent.getStringExtra("unitType");
        moreLabel = getString(R.string.more);

        // Expects unitType to contain a '/' with text after it: for "a/b" the part "b" at index 1
        // fills the count label.
        countText.setText(getString(R.string.count, unitType.split("/")[1]));

        submitButton.setOnClickListener(submitClickListener);
        calendarView.setOnGetSelectedDateListener(dateSelectedListener);

        ArrayList<String> departTimeArray = new ArrayList<>();

        // Hours 8 to 18, zero-padded as "08" to "18", give 11 cells; with the "more" cell that
        // makes 12, two full rows of the 6-column grid.
        for (int i = 8; i < 19; i++) {
            departTimeArray.add(String.format(Locale.CHINA, "%02d", i));
        }

        departTimeArray.add(getString(R.string.more));

        departTimeList.setLayoutManager(new GridLayoutManager(activity, 6));
        // Kept in a field so the date listener can rebind it when minHour changes.
        timeAdapter = new DepartTimeAdapter(true, departTimeArray);
        departTimeList.setAdapter(timeAdapter);
        departTimeList.addOnItemTouchListener(departTimeClickListener);

        ArrayList<String> serveTimeArray = new ArrayList<>();

        // Counts 1 to 6 fill one row of the 6-column grid; this adapter is built with false, so it
        // skips the hour-enabling logic.
        for (int i = 1; i < 7; i++) {
            serveTimeArray.add(String.valueOf(i));
        }

        serveTimeList.setLayoutManager(new GridLayoutManager(activity, 6));
        serveTimeList.setAdapter(new DepartTimeAdapter(false, serveTimeArray));
        serveTimeList.addOnItemTouchListener(serveCountClickListener);

        Animation enterAnim = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        contentLayout.startAnimation(enterAnim);
    }

    /**
     * 退出动画监听
     */
    private Animation.AnimationListener exitAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Set at the start, not the end, so back presses during the slide are ignored.
            isExiting = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Calls the superclass back handling directly, bypassing this class's override, which
            // would start the animation again. overridePendingTransition(0, 0) then drops the
            // default window transition, since the slide has already played.
            BuyServiceActivity.super.onBackPressed();
            overridePendingTransition(0, 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * 出发时间点击事件监听
     */
    private OnItemClickListener departTimeClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            String time = (String) adapter.getData().get(position);

            // moreLabel is the same string that was added as the last cell, so this matches only
            // the "more" cell.
            if (moreLabel.equals(time)) {

                // Swaps the short list for all hours 01 to 24, four rows of 6. The "more" cell is
                // gone afterwards, so this branch can run only once.
                ArrayList<String> hourArray = new ArrayList<>();

                for (int i = 1; i < 25; i++) {
                    hourArray.add(String.format(Locale.CHINA, "%02d", i));
                }

                adapter.setNewData(hourArray);
            } else {

                // The click listener still fires on cells that convert disabled, so the minHour
                // check is repeated here: with minHour 14, a tap on "14" is ignored and "15" is
                // accepted. parseInt reads the zero-padded form, so "08" gives 8.
                if (Integer.parseInt(time) <= minHour) {
                    return;
                }

                // Clears the old pick's highlight and strips the R.string.dot text that was added
                // to it, so only one hour shows as chosen.
                if (selectedTimeView != null) {
                    selectedTimeView.setSelected(false);
                    selectedTimeView.setText(selectedTimeView.getText().toString().replace(getString(R.string.dot), ""));
                }

                selectedTimeView = (TextView) view;

                selectedTimeView.setSelected(true);
                selectedTimeView.setText(getString(R.string.timeDot, time));

                departTime = time;
            }
        }
    };

    /**
     * 服务数量点击事件监听
     */
    private OnItemClickListener serveCountClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            if (selectedCountView != null) {
                selectedCountView.setSelected(false);
            }

            view.setSelected(true);
            selectedCountView = view;

            // Stored as the cell text, "1" to "6", and sent as is.
            serveCount = (String) adapter.getData().get(position);
        }
    };

    /**
     * 确认按钮点击事件监听
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checks run in order and stop at the first missing choice, so only one snackbar shows
            // per tap.
            if (TextUtils.isEmpty(departDate)) {

                TipsUtils.showShortSnackbar(contentLayout, getString(R.string.noDepartDay));
            } else if (TextUtils.isEmpty(departTime)) {

                TipsUtils.showShortSnackbar(contentLayout, getString(R.string.noDepartTime));
            } else if (TextUtils.isEmpty(serveCount)) {

                TipsUtils.showShortSnackbar(contentLayout, getString(R.string.noServeCount));
            } else {

                // The start time is built from R.string.startTime with the date and hour strings.
                // The "unit" extra is read from the intent here, separately from unitType.
                ReserveApi.getInstance().createReserve(activity, serverNo, getString(R.string.startTime, departDate, departTime), getIntent().getStringExtra("unit"), serveCount, createReserveCallback);
            }
        }
    };

    /**
     * 日期选择事件监听
     */
    private CalendarView.OnGetSelectedDateListener dateSelectedListener = new CalendarView.OnGetSelectedDateListener() {
        @Override
        public void onDateSelected(int year, int month, int day, int selectedMinHour) {
            // The header shows only year and month; the full day goes into departDate for the
            // request.
            dateText.setText(getString(R.string.departDate, year, month));
            departDate = getString(R.string.departDay, year, month, day);
            minHour = selectedMinHour;
            // An hour picked earlier that is now at or below minHour is dropped, so it is not
            // submitted.
            if (departTime != null && Integer.parseInt(departTime) <= minHour) {
                departTime = null;
            }
            // Rebinds the hour grid so convert applies the enabled state for the new minHour.
            timeAdapter.notifyDataSetChanged();
        }
    };

    private DepartTimeAdapter timeAdapter;

    public class DepartTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private boolean isDepartTime;

        public DepartTimeAdapter(boolean isDepartTime, List<String> data) {
            super(R.layout.item_departtime, data);
            this.isDepartTime = isDepartTime;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

            // For the hour grid, each bind sets the text and selected state from the item alone,
            // so a rebind removes the dot text and highlight that the click listener added.
            helper.setText(R.id.textview1, item);

            if (isDepartTime) {
                // The "more" cell is drawn selected but disabled, so it looks different from the
                // hour cells.
                boolean isMore = moreLabel.equals(item);
                helper.getView(R.id.textview1).setSelected(isMore);
                helper.getView(R.id.textview1).setEnabled(!isMore);

                // Hours at or below minHour are drawn unselected and disabled. "more" is skipped
                // first because it is not a number.
                if (!isMore && Integer.parseInt(item) <= minHour) {
                    helper.getView(R.id.textview1).setSelected(false);
                    helper.getView(R.id.textview1).setEnabled(false);
                }
            }
        }
    }

    /**
     * 创建预约回调
     */
    private APIListener<CreateReserveResp> createReserveCallback = new APIListener<CreateReserveResp>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(CreateReserveResp data) {
            handleSuccess(data);
        }

        private void handleSuccess(CreateReserveResp result) {
            Intent intent = new Intent(activity, CashierDeskActivity.class);
            intent.putExtra("reserveNo", result.getReserveNo());
            startActivity(intent);

            // Calls this class's onBackPressed, so the sheet slides out after the cashier screen
            // has been started.
            BuyServiceActivity.this.onBackPressed();
        }

        @Override
        public void onFail(String message, String code) {
            TipsUtils.showShortSnackbar(contentLayout, message);
        }

    };

}
