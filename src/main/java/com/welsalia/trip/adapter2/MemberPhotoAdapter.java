package com.welsalia.trip.adapter2;

import android.widget.ImageView;

import com.bumptech.glide.g.b.j;
import com.bumptech.glide.g.f;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.resource.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.resp.MemberDataResp;
import com.talnetor.androidutils.utils.Utils;

import java.util.List;

/**
 * Album photo list. Each photo first loads a compressed image and falls back to the full-size one.
 */
public class MemberPhotoAdapter extends com.chad.library.a.a.b_2<MemberDataResp.memberPhotoListBean, c_2> {
    public MemberPhotoAdapter(List<MemberDataResp.memberPhotoListBean> data) {
        super(R.layout.item_personal_photo, data);
    }

    @Override
    protected void a(c_2 holder, final MemberDataResp.memberPhotoListBean item) {
        // The view is final so the failure callback can load into the same view.
        final ImageView photo = holder.b(R.id.iv_ablum);
        g_2.b(TalneTorApplication.getAppContext())
                .a(Utils.getImageCompress("http://img.example/"+item.getImage()))
                .a(R.drawable.placeholder_square)
                .a(new f<String, b_2>() {
                    @Override
                    public boolean a(Exception e, String model, j<b_2> target, boolean isFromMemoryCache) {
                        // 压缩图加载失败时改用原图
                        g_2.b(TalneTorApplication.getAppContext())
                                .a("http://img.example/"+item.getImage())
                                .a(R.drawable.placeholder_square)
                                .a(photo);
                        return true;
                    }

                    @Override
                    public boolean a(b_2 resource, String model, j<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .a(photo);
        holder.a(R.id.iv_delete);

    }

}
