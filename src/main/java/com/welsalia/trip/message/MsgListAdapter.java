/*
 * Lists conversations, with row 0 always standing for the customer service chat, whatever the list
 * holds at that index. For row 0 the record comes from the MsgListManager store. If the store has
 * none, a default record is built with the current time and a zero unread count, then saved. Other
 * rows show their own item, with the avatar path joined to a fixed image host. Name, formatted
 * time, preview text and unread badge are then filled from whichever record was chosen.
 */
package com.welsalia.trip.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.message.chat.ChatConstants;
import com.welsalia.trip.common.utils.TimeUtil;
import com.welsalia.trip.messagelist.MsgListManager;
import com.welsalia.trip.model.message.MsgListModel;
import com.talnetor.androidutils.utils.PrefUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MsgListAdapter extends BaseQuickAdapter<MsgListModel, BaseViewHolder> {

    private Context context;
    private final MsgListManager messageStore;
    /**
     * Record being bound in the current convert call; each bind overwrites it.
     */
    private MsgListModel currentMessage;

    public MsgListAdapter(List<MsgListModel> list, Context context) {
        super(R.layout.news_recy_item, list);
        this.context = context;
        messageStore = MsgListManager.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgListModel item) {
        currentMessage = item;

        RoundedImageView avatarView = helper.getView(R.id.msg_item_head_icon);
        // The layout position, not the item index, decides the special first row.
        int position = helper.getLayoutPosition();

        if (position == 0) {
            this.currentMessage = messageStore.getCustomerServiceMessage(
                    context);
            if (this.currentMessage == null) {
                this.currentMessage = new MsgListModel(ChatConstants.CUSTOMER_SERVICE_ID,
                        "2130837744",
                        TalneTorApplication.getAppContext().getString(R.string.customer_service),
                        TalneTorApplication.getAppContext().getString(R.string.customer_service_summary),
                        System.currentTimeMillis(), 0, 0, PrefUtils.getUserId());
                // Saving here means a later bind of row 0 loads this record instead of building
                // another.
                messageStore.saveMessage(TalneTorApplication.getAppContext(), this.currentMessage);
            }
            // The stored url is loaded as it is, with the customer service icon shown while it
            // loads.
            Glide.with(TalneTorApplication.getAppContext())
                    .load(this.currentMessage.getUrl())
                    .asBitmap()
                    .placeholder(R.drawable.icon_customer_service)
                    .into(avatarView);

        } else {
            // Other rows put the image host in front of the stored path and cache both source and
            // resized images on disk.
            Glide.with(TalneTorApplication.getAppContext())
                    .load("http://image.example/" + this.currentMessage.getUrl())
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_square)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarView);
        }
        helper.setText(R.id.conv_item_name, currentMessage.getName())
                .setText(R.id.msg_item_date, TimeUtil.getChatTime(currentMessage.getTime()))
                .setText(R.id.msg_item_content, currentMessage.getContent());

        int count = currentMessage.getCount();
        TextView countView = helper.getView(R.id.new_msg_number);
        countView.setText(String.valueOf(count));
        // A count of zero or less hides the badge. The text is set first in every case, so a
        // recycled view never keeps a stale number.
        if (count>0){
            countView.setVisibility(View.VISIBLE);
        }else {
            countView.setVisibility(View.GONE);
        }
    }

}
