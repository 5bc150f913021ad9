/*
 * Lists media picked for a post, drawing type 2 items as image thumbnails and type 1 items as a
 * video cover with a modify-cover action. Both kinds get a delete click forwarded to the adapter's
 * child-click listener. Thumbnail and cover heights are fixed when each holder is created, from
 * the screen size stored by BaseActivity, so an activity must have passed onCreate first.
 */
package com.welsalia.trip.adapter3;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.utils.ViewSizeHelper;

import java.util.List;

public class PublishMediaAdapter extends BaseMultiItemQuickAdapter<PublishMediaItem, BaseViewHolder> {

    public PublishMediaAdapter(List<PublishMediaItem> data) {
        super(data);
        // item type 1: video, item type 2: image
        addItemType(1, R.layout.publish_video_item);
        addItemType(2, R.layout.publish_iamge_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishMediaItem item) {

        // Any other type is left unbound except for the delete click.
        switch (helper.getItemViewType()) {
            case 2:
                // Shows the launcher icon until the image at the item's path loads.
                Glide.with(TalneTorApplication.getAppContext()).load(item.getPath())
                        .placeholder(R.mipmap.ic_launcher)
                        .into((ImageView) helper.getView(R.id.iv_album));
                break;
            case 1:
                Glide.with(TalneTorApplication.getAppContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_video_cover));
                // Registering the ids lets the child-click listener tell cover edits apart from
                // deletes.
                helper.addOnClickListener(R.id.tv_modify_cover);
                break;
        }
        helper.addOnClickListener(R.id.iv_delete);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        ImageView ivAlbum = view.findViewById(R.id.iv_album);
        if (ivAlbum != null) {
            // Four thumbnails share the width minus 55 dp. For a 1080 px screen where 55 dp is 165
            // px: (1080 − 165) / 4 = 228 px after integer division.
            ViewSizeHelper.getInstance().setHeight(ivAlbum, (BaseActivity.screenWidth - Utils.dip2px(mContext, 55)) / 4);
        }
        ImageView ivVideoCover = view.findViewById(R.id.iv_video_cover);
        if (ivVideoCover != null) {
            // The video cover is 40% of screen height, e.g. 768 px on a 1920 px screen.
            ViewSizeHelper.getInstance().setHeight(ivVideoCover, BaseActivity.screenHeight * 0.4f);
        }
        return super.createBaseViewHolder(view);
    }

}
