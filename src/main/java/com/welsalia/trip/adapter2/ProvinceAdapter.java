package com.welsalia.trip.adapter2;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.talnetor.androidutils.resp.ProvinceModel;

import java.util.List;

/**
 * Shows one province name per row in the shared select_province_city_item layout.
 */
public class ProvinceAdapter extends b_2<ProvinceModel.AreaDicBean, c_2> {

    public ProvinceAdapter(List<ProvinceModel.AreaDicBean> data) {
        super(R.layout.select_province_city_item, data);
    }

    @Override
    protected void a(c_2 holder, ProvinceModel.AreaDicBean item) {
        holder.a(R.id.tv_name,item.getProvinceName());
    }
}
