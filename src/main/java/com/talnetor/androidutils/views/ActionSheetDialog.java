/*
 * Builds and shows a dialog anchored to the bottom of the screen from settings gathered by the
 * nested Builder. show() creates the dialog, stacks one fixed-height row per entry on a grey
 * background, wires the taps and displays the dialog. Item taps reach OnItemClickListener before
 * the dialog closes. The platform dismiss callback is forwarded to OnDismissListener with the
 * dialog typed as ActionSheetDialog. The constructor is private, so the Builder is the only way to
 * get an instance.
 */
package com.talnetor.androidutils.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetor.androidutils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: an optional title, one row per item and a
 * cancel row.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Only Builder.show() calls this; style goes to Dialog as its theme.
     */
    private ActionSheetDialog(Context context, int style) {
        super(context, style);
    }

    public static class Item {
        private final CharSequence title;

        public Item(CharSequence title) {
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ActionSheetDialog dialog, int position, Item item);
    }

    public interface OnDismissListener {
        void onDismiss(ActionSheetDialog dialog);
    }

    public static class Builder {
        private final Context context;
        private int style;
        private CharSequence title;
        private CharSequence cancelTitle;
        /**
         * Starts empty, so a sheet with no items shows only the optional title and the cancel row.
         */
        private List<Item> items = new ArrayList<>();
        private OnItemClickListener itemClickListener;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelButtonTitle(CharSequence cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        /**
         * Replaces any earlier items with one Item per title, in array order.
         */
        public Builder setItems(CharSequence[] titles) {
            items = new ArrayList<>();
            for (CharSequence itemTitle : titles) {
                items.add(new Item(itemTitle));
            }
            return this;
        }

        /**
         * Keeps the caller's list itself, so a tap reports whatever that list holds at the tapped
         * position at that moment.
         */
        public Builder setItems(List<Item> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Appends a white, full-width, 50dp-high row with centred 17sp text. topMargin is in
         * pixels and lets the sheet's grey background show above the row as a divider: 1 between
         * item rows, 12 before the cancel row.
         */
        private TextView addRow(LinearLayout sheet, CharSequence text, int color, int topMargin) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(0xFFFFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics()));
            params.topMargin = topMargin;
            sheet.addView(row, params);
            return row;
        }

        /**
         * An item tap reports the item and closes the sheet; every way of closing it reaches the
         * dismiss listener.
         */
        public ActionSheetDialog show() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context, style);
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(0xFFEEEEEE);
            if (title != null) {
                // The title row reuses addRow but is grey, smaller at 13sp, and gets no click
                // listener.
                addRow(sheet, title, 0xFF919191, 0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            for (int i = 0; i < items.size(); i++) {
                // Copied to a final local so each row's anonymous listener keeps its own index.
                final int position = i;
                // Only the very first row of the sheet gets no margin: with a title, item 0 gets 1
                // px; without one, item 0 gets 0 and later items get 1.
                addRow(sheet, items.get(i).getTitle(), 0xFF3C3C3C, title != null || i > 0 ? 1 : 0)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(dialog, position, items.get(position));
                                }
                                dialog.dismiss();
                            }
                        });
            }
            // Falls back to the action_sheet_cancel string when no cancel title was set; this row
            // only dismisses.
            addRow(sheet, cancelTitle != null ? cancelTitle : context.getString(R.string.action_sheet_cancel), 0xFF6A50C1, 12)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.setContentView(sheet);
            // A touch outside cancels the sheet, which also dismisses it and so reaches the
            // dismiss listener.
            dialog.setCanceledOnTouchOutside(true);
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissListener.onDismiss(dialog);
                    }
                });
            }
            // Pins the window to the bottom edge at full width, with its height following the
            // rows.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            return dialog;
        }
    }
}
