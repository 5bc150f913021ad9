/*
 * Fetches country, province and city lists in a given language through a lazily created singleton.
 * Each call builds a request bean and sends it through BaseApi.sendRequest. The province call
 * narrows by country code and the city call by province code, so callers can chain them from a
 * country down to a city.
 */
package com.talnetor.androidutils.api;

import android.content.Context;

import com.talnetor.androidutils.req.CityListReq;
import com.talnetor.androidutils.req.CountryListReq;
import com.talnetor.androidutils.req.ProvinceListReq;
import com.talnetor.androidutils.resp.CityModel;
import com.talnetor.androidutils.resp.CountrysModel;
import com.talnetor.androidutils.resp.ProvinceModel;
import com.talnetor.androidutils.utils.APIListener;

/**
 * 地区相关接口
 *
 */

public class RegionApi extends BaseApi {

    private static RegionApi instance;

    /**
     * Creates the one shared instance lazily under a class lock, checking for null again inside
     * it.
     */
    public static RegionApi getInstance() {
        if (instance == null) {
            synchronized (RegionApi.class) {
                if (instance == null) {
                    instance = new RegionApi();
                }

            }
        }
        return instance;
    }

    /**
     * 获取省列表
     * @param context         上下文
     * @param countryCode     国家code
     * @param languageCode    语言code
     * @param listener
     */
    public void getProvinceList(Context context, String countryCode, String languageCode, APIListener<ProvinceModel> listener) {
        ProvinceListReq req = new ProvinceListReq();
        // Codes are copied into the bean as given. Null ones are omitted from reqData by Gson's
        // default handling.
        req.countryCode = countryCode;
        req.languageCode = languageCode;
        sendRequest(context, req, listener, ProvinceModel.class);
    }

    /**
     * 获取城市列表
     * @param context          上下文
     * @param provinceCode     省份code
     * @param languageCode     语言code
     * @param listener
     */
    public void getCityList(Context context, String provinceCode, String languageCode, APIListener<CityModel> listener) {
        CityListReq req = new CityListReq();
        req.provinceCode = provinceCode;
        req.languageCode = languageCode;
        sendRequest(context, req, listener, CityModel.class);
    }

    /**
     * 获取国家列表
     * @param context           上下文
     * @param languageCode      语言code
     * @param listener
     */
    public void getCountryList(Context context, String languageCode, APIListener<CountrysModel> listener) {
        // Only the language code is sent, so the country list is narrowed by no other argument.
        CountryListReq req = new CountryListReq();
        req.languageCode = languageCode;
        sendRequest(context, req, listener, CountrysModel.class);
    }

}
