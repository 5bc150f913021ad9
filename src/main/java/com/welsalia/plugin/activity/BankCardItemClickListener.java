/*
 * Turns a tap in the bank card list into a result for the calling activity. It maps the list
 * position back to a card in activity.bankCards, and if a card is selected it returns that card's
 * fields through setResult and finishes.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class BankCardItemClickListener implements AdapterView.OnItemClickListener {

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position counts only the cards of the tab on show (idNo "1" or "0"), as the list shows them.
        String shownType = activity.creditIndicator.getVisibility() == View.VISIBLE ? "1" : "0";
        // Position is decremented only when a card matches the shown type, because && skips the
        // post-decrement otherwise; e.g. idNo values 1, 0, 1 on the "1" tab with position 1 pass
        // over the first match and select the card at index 2.
        for(int k = 0; k < activity.bankCards.size(); k++)
            if(shownType.equals(activity.bankCards.get(k).getIdNo()) && position-- == 0)
                activity.selectedCard = activity.bankCards.get(k);
        if(activity.selectedCard != null) {
            String nameType = activity.selectedCard.getCardType().toString();
            String idNo = activity.selectedCard.getIdNo().toString();
            String bankCode = activity.selectedCard.getHolderName().toString();
            String channelId = activity.selectedCard.getCardNo().toString();
            String cardType;
            // A card with idNo "1" gets the first fixed label and any other idNo gets the second;
            // the label is also appended to nameType below.
            if(idNo.equals("1"))
                cardType = "\u4FE1\u7528\u5361";
            else
                cardType = "\u501F\u8BB0\u5361";

            Intent intent = new Intent(activity, com.welsalia.plugin.activity.WelsaliaPayActivity.class);
            intent.putExtra("nameType", nameType + cardType);
            intent.putExtra("cardType", cardType);
            intent.putExtra("bankCode", bankCode);
            intent.putExtra("channelId", channelId);
            // The intent is handed back with result code 1 rather than started, so the activity
            // class it names is not launched here.
            activity.setResult(1, intent);
            activity.finish();
        }
    }

    final BankCardListActivity activity;
    BankCardItemClickListener(BankCardListActivity activity) {
        super();
        this.activity = activity;
    }
}
