/*
 * Shows each LabelBean's name as a chip whose selected state is copied from isSelected on every
 * bind. Toggling a label therefore means updating the bean and rebinding its row.
 */
package com.welsalia.trip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.trip.R;
import com.talnetor.androidutils.bean.LabelBean;

import java.util.List;

public class LabelListAdapter extends BaseQuickAdapter<LabelBean, BaseViewHolder> {

    public LabelListAdapter(List<LabelBean> dataList) {
        super(R.layout.item_evaluatelabel, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, LabelBean bean) {
        holder.setText(R.id.textview1, bean.getName());
        holder.getView(R.id.textview1).setSelected(bean.isSelected());
    }
}
