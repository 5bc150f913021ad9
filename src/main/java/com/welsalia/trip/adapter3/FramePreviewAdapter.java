/*
 * Shows a list of Bitmaps, one per item_frame_layout row: each bind re-encodes the bitmap as PNG
 * bytes and has Glide decode them back into the row's image view.
 */
package com.welsalia.trip.adapter3;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class FramePreviewAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {
    public FramePreviewAdapter(List<Bitmap> data) {
        super(R.layout.item_frame_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        ImageView imageView = helper.getView(R.id.iv_frame);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 has no effect for lossless PNG; the full bitmap is encoded on every bind,
        // including when a row is recycled.
        item.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        Glide.with(TalneTorApplication.getAppContext()).load(bytes).asBitmap().into(imageView);
    }
}
