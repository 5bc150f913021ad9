/*
 * Shows countries as rows grouped by their sort letter, with a letter header only on the first row
 * of each group. getView takes a new CountryViewHolder or the one kept in the recycled view's tag,
 * records the row index in the shared bindingPosition field, then hands the country to the holder.
 * The holder's bindData compares that index with the first index of the same section. A map from
 * letter to first row is rebuilt on construction and on each non-null setCountries, so a side
 * index can jump to a group through getLetterPosition.
 */
package com.welsalia.trip.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.adapter.BindableView;
import com.talnetor.androidutils.resp.CountrysModel;

import java.util.HashMap;
import java.util.List;

public class CountryListAdapter extends BaseAdapter {

    private Context context;
    private List<CountrysModel.countryListBean> countries = null;
    /**
     * Maps a sort-letter string to the row where its run starts. For example, letters A, A, B give
     * {A=0, B=2}.
     */
    private HashMap<String, Integer> letterIndexMap;
    private final int viewTypeA = 0;
    private final int viewTypeB = 1;
    /**
     * Index of the row being bound; it is meaningful only during a getView call.
     */
    private int bindingPosition;

    public CountryListAdapter(Context context, List<CountrysModel.countryListBean> countries) {
        this.context = context;
        this.countries = countries;
        buildLetterIndex(countries);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BindableView holder;
        CountrysModel.countryListBean country = countries.get(position);
        if (convertView == null) {
            holder = new CountryViewHolder();
        } else {
            holder = (BindableView) convertView.getTag();
        }
        // Must be set before setData: bindData reads bindingPosition rather than taking the
        // position as an argument.
        bindingPosition = position;
        holder.setData(country);
        return holder.getView();
    }

    /**
     * 得到字母序列的条状位置
     */
    public int getLetterPosition(String sortLetter) {
        Integer pos = letterIndexMap.get(sortLetter);
        // Returns -1 for a letter that has no countries, so callers must check before scrolling.
        return pos == null ? -1 : pos;
    }

    /**
     * 建立字母序列索引
     */
    public void buildLetterIndex(List<CountrysModel.countryListBean> countries) {
        letterIndexMap = new HashMap<>();
        String former;
        // An entry is written only where a row's letter differs from the previous row's. If a
        // letter appears again after a different one, put replaces its entry with the later start.
        for (int i = 0; i < countries.size(); i++) {
            String current = countries.get(i).getSortLetters();
            former = i >= 1 ? countries.get(i - 1).getSortLetters() : "";
            if (!TextUtils.equals(current, former)) {
                letterIndexMap.put(current, i);
            }
        }
    }

    public void setCountries(List<CountrysModel.countryListBean> list) {
        // A null list is ignored, and the current rows and index stay as they were.
        if (list != null) {
            this.countries = list;
            buildLetterIndex(countries);
            notifyDataSetChanged();
        }
    }

    public int getSectionForPosition(int position) {
        // Returns the raw first character code without changing case; for example 'B' gives 66.
        return countries.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first letter matches the section; it
        // returns -1 when there is none.
        for (int i = 0; i < getCount(); i++) {
            if (countries.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class CountryViewHolder extends BindableView {
        private TextView countryNameView;
        private TextView areaCodeView;
        private View rootView;
        private TextView letterView;

        @Override
        protected void bindData(Object data) {
            bindData((CountrysModel.countryListBean) data);
        }

        @Override
        protected View createView() {
            rootView = LayoutInflater.from(context).inflate(R.layout.select_country_item, null);
            countryNameView = rootView.findViewById(R.id.tv_country);
            areaCodeView = rootView.findViewById(R.id.tv_areaCode);
            letterView = rootView.findViewById(R.id.tv_letter);
            return rootView;
        }

        protected void bindData(CountrysModel.countryListBean countrys) {
            // Worked case with letters A, A, B. Row 1 has section 'A', whose first row is 0, so
            // its header is hidden. Row 2 has section 'B', whose first row is 2, so its header
            // shows.
            int section = getSectionForPosition(bindingPosition);
            if (bindingPosition == getPositionForSection(section)) {
                // Both branches set visibility because a recycled view keeps whatever state its
                // previous row left.
                letterView.setVisibility(View.VISIBLE);
                letterView.setText(countrys.getSortLetters());
            } else {
                letterView.setVisibility(View.GONE);
            }
            countryNameView.setText(countrys.getCountryName());
            areaCodeView.setText(countrys.getPhoneCode());
        }
    }
}
