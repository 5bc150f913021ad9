/*
 * Shows chat messages from a database cursor in a RecyclerView through the inherited
 * CursorAdapter. onCreateViewHolder inflates a row through cursorAdapter.newView, wraps it in a
 * ChatMessageHolder, and attaches click handlers for the row, the resend icon and the left and
 * right images. onBindViewHolder moves the cursor to the row and registers the holder as the
 * current one. It then calls bindView, which passes the positioned cursor to that holder. The
 * adapter starts with no cursor and shows no rows until swapCursor supplies one.
 */
package com.welsalia.trip.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welsalia.trip.R;
import com.welsalia.trip.chat.holder.ChatMessageHolder;

public class ChatAdapter extends CursorRecyclerAdapter {

    public interface OnLeftImageClickListener {
        void onLeftImageClick(ChatAdapter adapter, View view, int layoutPosition);
    }


    public interface OnRightImageClickListener {
        void onRightImageClick(ChatAdapter adapter, View view, int layoutPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChatViewHolder((ChatMessageHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent,viewType);
    }

    public ChatAdapter(Context context) {
        super(context);
        // No cursor yet, flag 0, and attachToRoot false, so inflated rows are not added to the
        // parent here; RecyclerView attaches them itself.
        initCursorAdapter(null, 0, R.layout.layout_chat_item, false);
    }

    public ChatMessageHolder createChatViewHolder(ViewGroup parent, int viewType) {
        // Each handler reads its listener field at click time, so listeners may be set after
        // holders exist, and a null listener makes the click do nothing. getLayoutPosition is also
        // read on click, so the reported position follows later inserts and moves.
        final ChatMessageHolder holder = new ChatMessageHolder(cursorAdapter.newView(context, cursorAdapter.getCursor(), parent), context);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ChatAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        holder.resendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onItemChildClick(ChatAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        holder.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftImageListener != null) {
                    leftImageListener.onLeftImageClick(ChatAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });

        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightImageListener != null) {
                    rightImageListener.onRightImageClick(ChatAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    public void bindChatViewHolder(ChatMessageHolder holder, int position) {
        // Order matters here. The cursor must point at the row and the holder must be registered
        // before bindView, because the wrapped bindView ignores its view argument and binds
        // whichever holder was set last; that is why null is passed.
        cursorAdapter.getCursor().moveToPosition(position);
        setViewHolder(holder);
        cursorAdapter.bindView(null, context, cursorAdapter.getCursor());
    }

    public void setLeftImgOnClickListener(OnLeftImageClickListener onLeftImageListener) {
        this.leftImageListener = onLeftImageListener;
    }
    public void setRightImgOnClickListener(OnRightImageClickListener onRightImageListener) {
        this.rightImageListener = onRightImageListener;
    }
    private  OnLeftImageClickListener leftImageListener;
    private OnRightImageClickListener rightImageListener;

}
