/*
 * Feeds a grid of image paths and adds one extra "add photo" cell after the last image while there
 * are fewer than maxCount images. getCount, getItem and getView all follow the same rule. The
 * index equal to the path count is the add cell, which has no item and shows a fixed drawable.
 * Every other index loads its path with Glide into a recycled view.
 */
package com.welsalia.trip.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private List<String> paths;
    private Context context;
    private int layoutId = -1;
    private int maxCount;

    public ImageGridAdapter(List<String> paths, Context context, int layoutId, int maxCount) {
        this.paths = paths;
        this.context = context;
        this.layoutId = layoutId;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // For example, with maxCount 9, three paths give four cells, the last being the add cell,
        // while nine paths give exactly nine cells and no add cell.
        return paths.size() < maxCount ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int i) {
        // The trailing add cell has no backing path, so it returns null.
        return i == paths.size() ? null : paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

            if (view == null){
                viewHolder = new ViewHolder();
                // The view is inflated with the application context rather than the stored context
                // field, and the holder is tagged on the view so that recycled views skip
                // findViewById.
                view = View.inflate(TalneTorApplication.getAppContext(),layoutId,null);
                viewHolder.icon = (ImageView) view.findViewById(R.id.icon_iv);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // This index only exists when getCount added the extra cell.
            if (i == paths.size()){
                viewHolder.icon.setImageResource(R.drawable.add_photo);
            }else {
                Glide.with(TalneTorApplication.getAppContext()).load(paths.get(i)).placeholder(R.drawable.gray).into(viewHolder.icon);
            }

        return view;
    }

    class ViewHolder{
        private ImageView icon;

    }

}
