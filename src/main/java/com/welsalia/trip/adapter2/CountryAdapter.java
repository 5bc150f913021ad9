package com.welsalia.trip.adapter2;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.talnetor.androidutils.resp.CountrysModel;

import java.util.List;

/**
 * Shows one country name per row in the shared select_province_city_item layout.
 */
public class CountryAdapter extends b_2<CountrysModel.countryListBean, c_2> {

    public CountryAdapter(List<CountrysModel.countryListBean> data) {
        super(R.layout.select_province_city_item, data);
    }

    @Override
    protected void a(c_2 holder, CountrysModel.countryListBean item) {
        holder.a(R.id.tv_name,item.getCountryName());
    }
}
