/*
 * Reply listing the labels to pick from. The list starts empty, so a list that parsing leaves
 * untouched is not null.
 */
package com.talnetor.androidutils.resp;

import com.talnetor.androidutils.bean.LabelBean;
import java.util.ArrayList;

public class GetLabelListResp extends BaseResp {
	private ArrayList<LabelBean> labelList = new ArrayList<>();

	public ArrayList<LabelBean> getLabelList() {
		return labelList;
	}
}
