package com.welsalia.trip.common.utils;

import com.talnetor.androidutils.resp.CountrysModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CountrysModel.countryListBean> {
    @Override
    public int compare(CountrysModel.countryListBean o1, CountrysModel.countryListBean o2) {
        // "@" entries sort before all others and "#" entries after all others; equal letters are
        // equal. The rest compare as plain strings, and null sort letters throw.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
