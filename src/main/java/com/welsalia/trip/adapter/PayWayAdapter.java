/*
 * Lists payment methods from PayWayBean items using the item_payway layout, showing each method's
 * logo, name and description. getView inflates a row only when no recycled view is given, and it
 * caches the three child views in a ViewHolder stored as the view's tag. It then fills the holder
 * from the bean at that position.
 */
package com.welsalia.trip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.talnetor.androidutils.bean.PayWayBean;

import java.util.ArrayList;

/**
 * title：支付方式适配器
 */

public class PayWayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PayWayBean> payWays;

    public PayWayAdapter(Context context, ArrayList<PayWayBean> payWays) {
        this.context = context;
        this.payWays = payWays;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list passed in must not be null.
        return payWays.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_payway, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.imageview1);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textview1);
            viewHolder.description = (TextView) convertView.findViewById(R.id.textview2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayWayBean payWayBean = payWays.get(position);
        viewHolder.logo.setImageResource(payWayBean.getPlatformLogoRes());
        viewHolder.name.setText(payWayBean.getPlatformName());
        viewHolder.description.setText(payWayBean.getPlatformDescription());
        return convertView;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; the tag is only valid on views
     * inflated by getView.
     */
    public class ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView description;
    }
}
