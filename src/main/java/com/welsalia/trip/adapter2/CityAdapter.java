package com.welsalia.trip.adapter2;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.talnetor.androidutils.resp.CityModel;

import java.util.List;

/**
 * Shows one city name per row in the shared select_province_city_item layout.
 */
public class CityAdapter extends b_2<CityModel.CityListBean, c_2> {
    public CityAdapter(List<CityModel.CityListBean> data) {
        super(R.layout.select_province_city_item, data);
    }

    @Override
    protected void a(c_2 holder, CityModel.CityListBean item) {
        holder.a(R.id.tv_name,item.getCityName());
    }
}
