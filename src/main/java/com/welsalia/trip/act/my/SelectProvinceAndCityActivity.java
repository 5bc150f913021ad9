/*
 * One screen lists provinces, cities or countries, chosen by the "type" extra, and returns the row
 * the user taps. initView reads the type and the parent code it needs, and initData picks the
 * matching adapter and title. onRefresh then asks RegionApi for that kind of list. A tap sets
 * RESULT_OK with name and code extras, plus phoneCode for a country, and finishes. An empty city
 * or country list instead ends the screen with result code 817 and no data.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter2.CityAdapter;
import com.welsalia.trip.adapter2.CountryAdapter;
import com.welsalia.trip.adapter2.ProvinceAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.RegionApi;
import com.talnetor.androidutils.resp.CityModel;
import com.talnetor.androidutils.resp.CountrysModel;
import com.talnetor.androidutils.resp.ProvinceModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.RefreshLayout;

import java.util.List;

public class SelectProvinceAndCityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Must be present in the intent, because every branch calls equals on it directly. Any value
     * other than the three handled leaves adapter null, so the screen stays empty.
     */
    private String type;
    /**
     * Sent with the province and city queries; the country query uses PrefUtils.getLanguage()
     * instead.
     */
    private String languageCode;
    /**
     * Set only when type is "city", where it is the parent code for the city query.
     */
    private String provinceCode;
    private BaseQuickAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Set only when type is "province", where it is the parent code for the province query.
     */
    private String countryCode;

    @Override
    public void initView() {
        setContentView(R.layout.activity_select_province_city);
        type = getIntent().getStringExtra("type");
        if (type.equals("province")) {
            countryCode = getIntent().getStringExtra("countryCode");
        } else if (type.equals("city")) {
            provinceCode = getIntent().getStringExtra("provinceCode");
        }
        // Read for every type, but only the province and city requests pass it on.
        languageCode = getIntent().getStringExtra("languageCode");
        refreshLayout = findView(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        if (type.equals("province")) {
            setTitleRes(R.string.my_select_province);
            adapter = new ProvinceAdapter(null);
        } else if (type.equals("city")) {
            setTitleRes(R.string.my_select_city);
            adapter = new CityAdapter(null);
        } else if (type.equals("country")) {
            setTitleRes(R.string.my_select_contry);
            adapter = new CountryAdapter(null);
        }
        // Skipped when no adapter was chosen, so an unknown type gets no list and no click
        // handling.
        setupAdapter();
        // Starts the refreshing state. With no network it is switched back off at once.
        refreshLayout.setRefreshState(true, true);

        if (!Utils.isNetworkAvailable(this)) {
            refreshLayout.setRefreshState(false, false);
        }
    }

    private void setupAdapter() {
        if (adapter != null) {
            adapter.openLoadAnimation();
            refreshLayout.setAdapter(adapter, null);
            refreshLayout.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Branches on type again to learn which bean class the row holds. The cast
                    // must match the adapter chosen in initData.
                    if (type.equals("province")) {
                        ProvinceModel.AreaDicBean provinceModel = (ProvinceModel.AreaDicBean) adapter.getData().get(position);
                        Intent intent = new Intent();
                        intent.putExtra("provinceName", provinceModel.getProvinceName());
                        intent.putExtra("provinceCode", provinceModel.getProvinceCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (type.equals("city")) {
                        CityModel.CityListBean cityModel = (CityModel.CityListBean) adapter.getData().get(position);
                        Intent intent = new Intent();
                        intent.putExtra("cityName", cityModel.getCityName());
                        intent.putExtra("cityCode", cityModel.getCityCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CountrysModel.countryListBean countryModel = (CountrysModel.countryListBean) adapter.getData().get(position);
                        Intent intent = new Intent();
                        intent.putExtra("countryName", countryModel.getCountryName());
                        intent.putExtra("countryCode", countryModel.getCountryCode());
                        // Country rows also return their phone code.
                        intent.putExtra("phoneCode", countryModel.getPhoneCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (type.equals("province")) {
            RegionApi.getInstance().getProvinceList(activity, countryCode, languageCode, new APIListener<ProvinceModel>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFail(String msg, String code) {
                    TipsUtils.showShortSnackbar(refreshLayout, msg);
                    refreshLayout.setRefreshing(false);

                }

                @Override
                public void onComplete(ProvinceModel respModel) {
                    showProvinceList(respModel);
                }

                public void showProvinceList(ProvinceModel model) {
                    // The province list is shown as it comes, even when empty. Only empty city and
                    // country lists end the screen.
                    adapter.setNewData(model.getProvinceList());
                }
            });
        } else if (type.equals("city")) {
            RegionApi.getInstance().getCityList(activity, provinceCode, languageCode, new APIListener<CityModel>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFail(String msg, String code) {
                    TipsUtils.showShortSnackbar(refreshLayout, msg);
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(CityModel respModel) {
                    showCityList(respModel);
                }

                public void showCityList(CityModel model) {
                    List<CityModel.CityListBean> cityListBeanList = model.getCityList();
                    // An empty list finishes with result code 817 and no intent, so the caller can
                    // tell that nothing was offered. A non-empty list replaces the rows.
                    if (cityListBeanList.size() > 0) {
                        adapter.setNewData(cityListBeanList);
                    } else {
                        setResult(817);
                        finish();
                    }

                }
            });
        } else if (type.equals("country")) {
            // Passes the stored language preference rather than the languageCode extra, and needs
            // no parent code.
            RegionApi.getInstance().getCountryList(activity, PrefUtils.getLanguage(), new APIListener<CountrysModel>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFail(String msg, String code) {
                    TipsUtils.showShortSnackbar(refreshLayout, msg);
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(CountrysModel respModel) {
                    showCountryList(respModel);
                }

                public void showCountryList(CountrysModel model) {
                    List<CountrysModel.countryListBean> countryListBeanList = model.getCountryList();
                    // Same empty-list rule as for cities: result code 817 and finish instead of
                    // showing rows.
                    if (countryListBeanList.size() > 0) {
                        adapter.setNewData(countryListBeanList);
                    } else {
                        setResult(817);
                        finish();
                    }

                }
            });
        }
    }


}
