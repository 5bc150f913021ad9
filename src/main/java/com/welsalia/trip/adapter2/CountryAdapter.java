/*
 * Binds each country entry to one row of the shared selection layout used for provinces, cities
 * and countries, and shows only the country name in that row's name text view.
 */
package com.welsalia.trip.adapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.talnetor.androidutils.resp.CountrysModel;

import java.util.List;

public class CountryAdapter extends BaseQuickAdapter<CountrysModel.countryListBean, BaseViewHolder> {

    public CountryAdapter(List<CountrysModel.countryListBean> data) {
        super(R.layout.select_province_city_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CountrysModel.countryListBean item) {
        holder.setText(R.id.tv_name,item.getCountryName());
    }
}
