/*
 * Binds each province entry to one row of the shared province, city and country selection layout,
 * and shows only the province name in the row's name text view.
 */
package com.welsalia.trip.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.talnetor.androidutils.resp.ProvinceModel;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<ProvinceModel.AreaDicBean, BaseViewHolder> {

    public ProvinceAdapter(List<ProvinceModel.AreaDicBean> data) {
        super(R.layout.select_province_city_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProvinceModel.AreaDicBean item) {
        holder.setText(R.id.tv_name,item.getProvinceName());
    }
}
