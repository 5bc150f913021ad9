/*
 * Lets the user pick up to three labels from a list the caller passes in, then hands the picks
 * back. initData reads the full list and the preselected list from the intent. createLabelViews
 * then adds one styled CheckBox per label to labelLayout and checks the ones already chosen. Each
 * box's listener edits the shared selectedLabels list as it is toggled. The menu click returns
 * that list with result code 903 under the key selectLabelList.
 */
package com.welsalia.trip.act.my;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.resp.MemberDataResp;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.views.LabelLayout;

import java.util.ArrayList;
import java.util.Random;

public class PersonalityLabelActivity extends BaseActivity {

    private LabelLayout labelLayout;
    /**
     * Labels chosen so far. It starts from the "selectValue" extra, or empty when that extra is
     * absent. It is also the list returned to the caller, so the listeners and the result share
     * this one instance.
     */
    private ArrayList<MemberDataResp.systemLabelListBean> selectedLabels;
    /**
     * Every label on offer, from the "labelValue" extra, or empty when that extra is absent. A
     * box's position indexes into this list.
     */
    private ArrayList<MemberDataResp.systemLabelListBean> allLabels;
    /**
     * The background and text color arrays pair up by index, so one random index gives a matching
     * look. Each must hold at least four entries, because the index comes from nextInt(4).
     */
    private int[] backgroundStyles = new int[]{R.drawable.tag_text_background_style_1
            , R.drawable.tag_text_background_style_2
            , R.drawable.tag_text_background_style_3
            , R.drawable.tag_text_background_style_4};
    private int[] textColors = new int[]{R.color.tag_text_color1
            , R.color.tag_text_color2
            , R.color.tag_text_color3
            , R.color.tag_text_color4};

    @Override
    public void initView() {
        setContentView(R.layout.tags_layout);
        labelLayout = findView(R.id.tags_layout);
        labelLayout.setAlign(1);

    }

    @Override
    public void initData() {
        setTitleWithMenu(getString(R.string.personality_label), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                // Any menu item ends the screen this way, since the item is never checked.
                intent.putExtra("selectLabelList", selectedLabels);
                setResult(903, intent);
                finish();
                return true;
            }
        });
        selectedLabels = getIntent().getParcelableArrayListExtra("selectValue");
        if (selectedLabels == null) {
            selectedLabels = new ArrayList<>();
        }
        for (MemberDataResp.systemLabelListBean label : selectedLabels) {
            System.out.println("选择标签" + label.getName());
        }
        allLabels = getIntent().getParcelableArrayListExtra("labelValue");
        if (allLabels == null) {
            allLabels = new ArrayList<>();
        }
        // Needs labelLayout from initView and both lists set above, so it runs after them.
        createLabelViews();
    }

    public void createLabelViews() {
        int selectNumber = 0;
        Random random = new Random();
        for (int i = 0; i < allLabels.size(); i++) {

            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(allLabels.get(i).getName() + " ");
            checkBox.setPadding(20, 10, 20, 10);
            // The two calls clear the default check mark, so the box shows only its background,
            // its text and the right-hand icon.
            checkBox.setButtonDrawable(null);
            checkBox.setButtonDrawable(android.R.color.transparent);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            checkBox.setLayoutParams(layoutParams);
            // Gives an index from 0 to 3. The same index goes to bindCheckListener, so unchecking
            // the box later restores this box's own text color.
            int style = random.nextInt(4);
            checkBox.setBackgroundResource(backgroundStyles[style]);
            checkBox.setTextColor(getResources().getColor(textColors[style]));
            // selectNumber counts the matches found so far. Once it equals the number of selected
            // labels, the remaining boxes skip the contains lookup and get the add icon. For
            // example, with two selected labels matched at positions 0 and 3, positions 4 onward
            // go straight to the else branch.
            if (selectedLabels != null && selectedLabels.size() > 0 && selectNumber < selectedLabels.size()) {
                // contains compares with equals, so a match depends on how the label bean defines
                // equality.
                if (selectedLabels.contains(allLabels.get(i))) {
                    checkBox.setChecked(true);
                    checkBox.setTextColor(getResources().getColor(R.color.cffffff));
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tags), null);
                    selectNumber++;
                } else {
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_tags), null);
                }
            } else {
                checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_tags), null);
            }
            // The listener is bound after setChecked(true). Preselected boxes therefore don't fire
            // it and aren't added to selectedLabels a second time.
            bindCheckListener(checkBox, i, style);
            labelLayout.addView(checkBox);
        }
    }

    public void bindCheckListener(final CheckBox checkBox, final int position, final int style) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // At most three labels. Unchecking the box re-enters this listener with
                    // isChecked false, and the remove then finds nothing to drop.
                    if (selectedLabels.size() >= 3) {
                        checkBox.setChecked(false);
                        TipsUtils.showShortSnackbar(labelLayout, getString(R.string.my_max_label));
                    } else {
                        selectedLabels.add(allLabels.get(position));
                        checkBox.setTextColor(getResources().getColor(R.color.cffffff));
                        checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tags), null);
                    }
                } else {
                    selectedLabels.remove(allLabels.get(position));
                    // Restores the color from the style index drawn when the box was created, so
                    // the box returns to its original look.
                    checkBox.setTextColor(getResources().getColor(textColors[style]));
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_tags), null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the item whose click goes to the listener given in initData.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

}
