/*
 * Binds each city entry to one row of the shared selection layout used for provinces, cities and
 * countries, and shows only the city name in that row's name text view.
 */
package com.welsalia.trip.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.talnetor.androidutils.resp.CityModel;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<CityModel.CityListBean, BaseViewHolder> {
    public CityAdapter(List<CityModel.CityListBean> data) {
        super(R.layout.select_province_city_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CityModel.CityListBean item) {
        holder.setText(R.id.tv_name,item.getCityName());
    }
}
