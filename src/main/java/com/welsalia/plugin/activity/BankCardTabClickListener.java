/*
 * Switches the bank card list between two tabs: view id 100002 shows cards whose idNo is "1",
 * 100003 shows those whose idNo is "0", and 200001 finishes the activity. A tab switch recolors
 * both tab texts, swaps which indicator is visible, refills activity.bankNames from
 * activity.bankCards and notifies bankListAdapter. The visible indicator matters later, because
 * BankCardItemClickListener reads creditIndicator's visibility to decide which cards a tapped
 * position counts.
 */
package com.welsalia.plugin.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

final class BankCardTabClickListener implements android.view.View.OnClickListener {

    public final void onClick(View view) {
        switch(view.getId()) {
            case 100002:
                // Records in the "bankList" preferences that this tab was chosen; commit writes
                // synchronously, so the value is stored before the list is refilled.
                SharedPreferences creditPreferences = activity.getSharedPreferences("bankList", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = creditPreferences.edit();
                editor.putString("isCardSwitch", "1");
                editor.commit();
                activity.bankListView.setVisibility(View.VISIBLE);
                activity.creditTabText.setTextColor(Color.parseColor("#4EC7F3"));
                activity.creditIndicator.setVisibility(View.VISIBLE);
                activity.debitTabText.setTextColor(Color.parseColor("#ff50494a"));
                activity.debitIndicator.setVisibility(View.INVISIBLE);
                // Clearing first keeps cards from the other tab out of the list; a card whose idNo
                // is neither "1" nor "0" appears on neither tab.
                activity.bankNames.clear();
                if(activity.bankCards.size() > 0) {
                    for(int i = 0; i < activity.bankCards.size(); i++) {
                        if(activity.bankCards.get(i).getIdNo().equals("1"))
                            activity.bankNames.add(activity.bankCards.get(i).getCardType());
                    }
                }
                // The adapter is told its data changed only after the refill is complete.
                activity.bankListAdapter.notifyDataSetChanged();
                break;
            case 100003:
                SharedPreferences debitPreferences = activity.getSharedPreferences("bankList", Context.MODE_PRIVATE);
                String cardSwitch = debitPreferences.getString("isCardSwitch", "");
                activity.bankListView.setVisibility(View.VISIBLE);
                activity.creditTabText.setTextColor(Color.parseColor("#ff50494a"));
                activity.creditIndicator.setVisibility(View.INVISIBLE);
                activity.debitTabText.setTextColor(Color.parseColor("#4EC7F3"));
                activity.debitIndicator.setVisibility(View.VISIBLE);
                activity.bankNames.clear();
                if(activity.bankCards.size() > 0) {
                    for(int i = 0; i < activity.bankCards.size(); i++) {
                        if(activity.bankCards.get(i).getIdNo().equals("0"))
                            activity.bankNames.add(activity.bankCards.get(i).getCardType());
                    }
                }
                activity.bankListAdapter.notifyDataSetChanged();
                break;
            case 200001:
                activity.finish();
                break;
        }
    }


    final BankCardListActivity activity;

    BankCardTabClickListener(BankCardListActivity activity) {
        super();
        this.activity = activity;
    }
}
