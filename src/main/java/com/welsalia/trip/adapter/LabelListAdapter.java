package com.welsalia.trip.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welsalia.trip.R;
import com.talnetor.androidutils.bean.LabelBean;

import java.util.List;

public class LabelListAdapter extends b_2<LabelBean, c_2> {

    public LabelListAdapter(List<LabelBean> dataList) {
        super(R.layout.item_evaluatelabel, dataList);
    }

    @Override
    protected void a(c_2 holder, LabelBean bean) {
        holder.a(R.id.textview1, bean.getName());
        // The selected state follows bean.isSelected on every bind.
        holder.b(R.id.textview1).setSelected(bean.isSelected());
    }
}
