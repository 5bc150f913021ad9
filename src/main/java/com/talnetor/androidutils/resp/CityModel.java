/*
 * Reply listing cities as name and code pairs. The list starts empty, so a list that parsing
 * leaves untouched reads as empty and not as null.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class CityModel extends BaseResp {
	private List<CityListBean> cityList = new ArrayList<>();

	public List<CityListBean> getCityList() {
		return cityList;
	}

	public static class CityListBean {
		private String cityName;
		private String cityCode;

		public String getCityName() {
			return cityName;
		}

		public String getCityCode() {
			return cityCode;
		}
	}
}
