/*
 * Row holder for cursor-backed lists; CursorRecyclerAdapter calls bindCursor with the cursor
 * already positioned on the row to show.
 */
package com.welsalia.trip.message;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 由CursorAdapter绑定数据的ViewHolder
 */
public abstract class CursorViewHolder extends RecyclerView.ViewHolder {
    public abstract void bindCursor(Cursor cursor);

    public CursorViewHolder(View itemView) {
        super(itemView);
    }
}
