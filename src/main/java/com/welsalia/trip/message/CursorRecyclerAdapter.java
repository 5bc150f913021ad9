/*
 * Adapts a support-library CursorAdapter to RecyclerView: the wrapped adapter supplies the row
 * count and inflates rows, while binding is forwarded to one stored view holder. Subclasses must
 * call initCursorAdapter in their constructor before any count, bind or swap. They must also call
 * setViewHolder before asking the wrapped adapter to bind. Click listener fields are kept here for
 * subclasses to invoke.
 */
package com.welsalia.trip.message;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 使用CursorAdapter处理数据
 */
public abstract class CursorRecyclerAdapter<T extends CursorViewHolder> extends RecyclerView.Adapter<T> {
    public interface OnItemClickListener {
        void onItemClick(CursorRecyclerAdapter adapter, View view, int layoutPosition);
    }

    public interface OnItemLongClickListener {

    }

    public interface OnItemChildClickListener {
        void onItemChildClick(CursorRecyclerAdapter adapter, View view, int layoutPosition);
    }

    /**
     * Null until initCursorAdapter runs.
     */
    public CursorAdapter cursorAdapter;
    protected final Context context;
    /**
     * One slot shared by all rows; it holds the holder of the bind in progress.
     */
    private T viewHolder;
    protected OnItemClickListener itemClickListener;
    protected OnItemChildClickListener childClickListener;
    protected OnItemLongClickListener longClickListener;

    protected CursorRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected void initCursorAdapter(Cursor cursor, int flag, final int layoutId, final boolean attachToRoot) {
        cursorAdapter = new CursorAdapter(context, cursor, flag) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // Inflating against the parent gives the row the parent's layout params.
                return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                viewHolder.bindCursor(cursor);
            }
        };
    }

    /**
     * The cursor adapter's own change notice does not reach RecyclerView, so notifyDataSetChanged
     * refreshes every row. The previous cursor is not closed here.
     */
    public void swapCursor(Cursor cursor) {
        cursorAdapter.swapCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    protected void setViewHolder(T viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener l) {
        childClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        longClickListener = l;
    }
}
