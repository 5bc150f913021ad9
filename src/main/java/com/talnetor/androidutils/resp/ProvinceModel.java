/*
 * Reply listing provinces as name and code pairs. The list starts empty, so a list that parsing
 * leaves untouched reads as empty and not as null.
 */
package com.talnetor.androidutils.resp;

import java.util.ArrayList;
import java.util.List;

public class ProvinceModel extends BaseResp {
	private List<AreaDicBean> provinceList = new ArrayList<>();

	public List<AreaDicBean> getProvinceList() {
		return provinceList;
	}

	public static class AreaDicBean {
		private String provinceName;
		private String provinceCode;

		public String getProvinceName() {
			return provinceName;
		}

		public String getProvinceCode() {
			return provinceCode;
		}
	}
}
