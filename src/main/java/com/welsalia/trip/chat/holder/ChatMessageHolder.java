/*
 * Binds one chat message row from a cursor. Messages with from_me equal to 1 show in the
 * right-hand layout with the user's cached avatar, and all others show in the left-hand layout
 * with the avatar URL stored on the row. It also handles read state: an unread incoming message is
 * marked read through the chat content provider two seconds after it is bound, while an unread
 * outgoing message shows the resend icon. The context given to the constructor is used only for
 * that provider update.
 */
package com.welsalia.trip.chat.holder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.message.chat.ChatConstants;
import com.welsalia.trip.message.CursorViewHolder;
import com.welsalia.trip.common.utils.TimeUtil;
import com.talnetor.androidutils.utils.PrefUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChatMessageHolder extends CursorViewHolder {

    public View itemView;
    public TextView leftText;
    public RoundedImageView leftImage;
    public RelativeLayout leftLayout;
    public ImageView leftTextImage;
    public TextView rightText;
    public RoundedImageView rightImage;
    public RelativeLayout rightLayout;
    public ImageView rightTextImage;
    private final TextView dateTime;
    public final ImageView resendIcon;
    private Context context;

    public View getItemView() {
        return itemView;
    }

    public ChatMessageHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        leftText = itemView.findViewById(R.id.chat_left_text);
        leftImage = itemView.findViewById(R.id.chat_left_img);
        leftLayout = itemView.findViewById(R.id.chat_left_msg_layout);
        leftTextImage = itemView.findViewById(R.id.chat_left_text_img);
        rightText = itemView.findViewById(R.id.chat_right_text);
        rightImage = itemView.findViewById(R.id.chat_right_img);
        rightLayout = itemView.findViewById(R.id.chat_right_msg_layout);
        rightTextImage = itemView.findViewById(R.id.chat_right_text_img);
        resendIcon = itemView.findViewById(R.id.iv_resend);
        dateTime = itemView.findViewById(R.id.datetime);

    }

    @Override
    public void bindCursor(Cursor cursor) {
        // Columns are looked up by name, so the cursor must include date, _id, message, from_me,
        // jid, read and iconUrl.
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String dateText = TimeUtil.getChatTime(date);
        String message = cursor.getString(cursor.getColumnIndex("message"));
        // A value of 1 means the current user sent the message, and any other value is treated as
        // received.
        int isRight = cursor.getInt(cursor.getColumnIndex("from_me"));
        boolean fromMe = isRight == 1;
        String jidOrPhone = cursor.getString(cursor.getColumnIndex("jid"));
        int read = cursor.getInt(cursor.getColumnIndex("read"));
        String leftUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));

        if(isRight == 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
            rightText.setText(message);
        }else {
            rightLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setText(message);
        }
        dateTime.setText(dateText);

        // The icon is hidden first on every bind, so a recycled row from an unsent message does
        // not keep it.
        resendIcon.setVisibility(View.GONE);

        // For example, an incoming row with read 0 schedules markAsRead two seconds later, while
        // an outgoing row with read 0 shows resend instead. A row whose read value is not 0 does
        // neither.
        if (fromMe == false && (read == 0)) {
            // If a row is bound several times before the delay ends, several updates are
            // scheduled, and each one simply sets read to 1 again.
            scheduleMarkAsRead(id, 2000);
        } else if (fromMe && (read == 0)) {
            resendIcon.setVisibility(View.VISIBLE);
        }


        // The user's own avatar comes from the cached avatar path in preferences, not from the
        // cursor row.
        if (fromMe) {
            //自己头像
            Glide.with(TalneTorApplication.getAppContext())
                    .load("http://img.example/"+ PrefUtils.getCachedAvatarPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_square)
                    .dontAnimate()
                    .centerCrop().into(rightImage);
        } else {
            if (ChatConstants.SPECIAL_JID.equals(jidOrPhone)) {
                Glide.with(TalneTorApplication.getAppContext())
                        .load("http://img.example/"+ leftUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_square)
                        .dontAnimate()
                        .centerCrop().into(leftImage);
            } else {
                Glide.with(TalneTorApplication.getAppContext())
                        .load("http://img.example/"+ leftUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_square)
                        .dontAnimate()
                        .centerCrop().into(leftImage);
            }
        }

    }


    private void scheduleMarkAsRead(final int id, int delay) {
        // new Handler() attaches to the looper of the calling thread, so bindCursor must run on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, delay);
    }


    private void markAsRead(int id) {
        // The row URI is built by appending the message id to the chat provider's chats path. No
        // selection is passed, so the URI alone picks the row, and only its read column is set to
        // 1.
        Uri.Builder builder = Uri.parse("content://com.welsalia.trip.xmpp.db.ChatProvider/chats/" + id).buildUpon();
        Uri rowuri = builder.build();
        ContentValues row = new ContentValues();
        row.put("read", 1);
        context.getContentResolver().update(rowuri, row, null, null);
    }
}
