/*
 * Shows a member's photos in a list. Each photo first loads through a compressed image URL, and if
 * that load fails it falls back to the full image URL. The delete icon in each row is registered
 * as a child click, so the hosting screen handles removal through the adapter's child click
 * listener.
 */
package com.welsalia.trip.adapter2;

import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.MemberDataResp;
import com.talnetor.androidutils.utils.Utils;

import java.util.List;

public class MemberPhotoAdapter extends BaseQuickAdapter<MemberDataResp.memberPhotoListBean, BaseViewHolder> {
    public MemberPhotoAdapter(List<MemberDataResp.memberPhotoListBean> data) {
        super(R.layout.item_personal_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final MemberDataResp.memberPhotoListBean item) {
        final ImageView photo = holder.getView(R.id.iv_ablum);
        Glide.with(TalneTorApplication.getAppContext())
                .load(Utils.getImageCompress("http://img.example/"+item.getImage()))
                .placeholder(R.drawable.placeholder_square)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // On failure, a second load of the uncompressed image starts into the same
                    // view. That request has no listener, so a second failure is not retried.
                    // Returning true tells Glide the failure is handled here.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFromMemoryCache) {
                        // 压缩图加载失败时改用原图
                        Glide.with(TalneTorApplication.getAppContext())
                                .load("http://img.example/"+item.getImage())
                                .placeholder(R.drawable.placeholder_square)
                                .into(photo);
                        return true;
                    }

                    // Returning false lets Glide place the loaded image into the target as usual.
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(photo);
        holder.addOnClickListener(R.id.iv_delete);

    }

}
