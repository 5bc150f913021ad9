/*
 * Wraps a RecyclerView in AutoSwipeRefreshLayout and forwards list work to the BaseQuickAdapter
 * given to setAdapter. The constructor creates the RecyclerView as the layout's only child. All
 * data work, from setNewData to the empty view and the load-more calls, goes straight to adapter,
 * so setAdapter must run before any of it. Refresh state goes through forceRefreshing.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.talnetor.androidutils.R;

import java.util.List;

/**
 * Pull-to-refresh list: a vertical RecyclerView inside the refresh layout, showing a
 * BaseQuickAdapter with its load-more footer and empty view.
 */
public class RefreshLayout<T> extends AutoSwipeRefreshLayout {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<T, ?> adapter;
    /**
     * Kept by setEmptyTips, so the empty layout is inflated once and later calls only change its
     * text.
     */
    private View emptyView;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null loadMoreListener leaves the list without load-more.
     */
    public void setAdapter(BaseQuickAdapter<T, ?> adapter, BaseQuickAdapter.RequestLoadMoreListener loadMoreListener) {
        this.adapter = adapter;
        // The load-more listener is attached before the adapter reaches the RecyclerView.
        if (loadMoreListener != null) {
            adapter.setOnLoadMoreListener(loadMoreListener);
        }
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(SimpleClickListener listener) {
        // Each call adds another touch listener rather than replacing the previous one.
        recyclerView.addOnItemTouchListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Same as setRefreshState; both pass straight to forceRefreshing.
     */
    public void autoRefresh(boolean refreshing, boolean notify) {
        forceRefreshing(refreshing, notify);
    }

    public void setRefreshState(boolean refreshing, boolean notify) {
        forceRefreshing(refreshing, notify);
    }

    /**
     * The tip shows in place of the rows while the list is empty.
     */
    public void setEmptyTips(String tips) {
        emptyView = showEmptyTips(adapter, emptyView, getContext(), recyclerView, tips);
    }

    /**
     * Shows tips in the adapter's empty view. When emptyView is null, recy_emptyview is inflated
     * from context for parent first. Returns the empty view.
     */
    public static View showEmptyTips(BaseQuickAdapter adapter, View emptyView, Context context, ViewGroup parent, String tips) {
        if (emptyView == null) {
            // Inflated against parent with attachToRoot false, so it gets parent's layout params
            // without being added to parent.
            emptyView = LayoutInflater.from(context).inflate(R.layout.recy_emptyview, parent, false);
        }
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(tips);
        adapter.setEmptyView(emptyView);
        return emptyView;
    }

    public void setEmptyView(View view) {
        adapter.setEmptyView(view);
    }

    public void setNewData(List<T> data) {
        // Replaces the whole list, while addData appends to it.
        adapter.setNewData(data);
    }

    public void addData(List<T> data) {
        adapter.addData(data);
    }

    public List<T> getData() {
        return adapter.getData();
    }

    /**
     * Redraws the list after a row of getData() was changed or removed.
     */
    public void refreshItem(int position) {
        adapter.notifyDataSetChanged();
    }

    /**
     * These three report the outcome of a load-more request to the adapter: finished, no more
     * data, or failed.
     */
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
