/*
 * Edits one profile field chosen by a type code: age, height, weight, introduction or nickname.
 * start passes the type and the current value and launches the screen with request code 273.
 * initData sets the length limit, hint and keyboard for that type, prefills the value, and
 * installs the toolbar action. That action validates the text and returns it under "editValue",
 * using the type code as the result code.
 */
package com.welsalia.trip.act.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.utils.InputFilterMaxLength;
import com.talnetor.androidutils.utils.TipsUtils;

public class EditPersonalInfoMationActivity extends BaseActivity {
    private EditText editPerson;
    /**
     * Default limit of 15, kept when the type is none of 200 to 204.
     */
    private int maxLength = 15;
    private String hintText = "";
    private TextView lengthCountText;
    private int editType;
    private String editValue;

    public static void start(Activity activity, int type, String value) {
        Intent intent = new Intent(activity, EditPersonalInfoMationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        activity.startActivityForResult(intent, 273);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_personal_info);
        editPerson = findView(R.id.edit_edit_person_information);
        lengthCountText = findView(R.id.length_count_text);

        // -1 when no type was passed, which matches none of the branches below.
        editType = getIntent().getIntExtra("type", -1);
        editValue = getIntent().getStringExtra("value");
    }

    @Override
    protected void initData() {
        if (200 == editType) {
            maxLength = 2;
            hintText = getString(R.string.personal_age);
            editPerson.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (201 == editType) {
            maxLength = 3;
            editPerson.setInputType(InputType.TYPE_CLASS_NUMBER);
            hintText = getString(R.string.personal_height);
        } else if (202 == editType) {
            maxLength = 3;
            hintText = getString(R.string.personal_weight);
            editPerson.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (203 == editType) {
            maxLength = 250;
            hintText = getString(R.string.personal_introduction);
        } else if (204 == editType) {
            maxLength = 10;
            hintText = getString(R.string.nickname);
        }
        // 设置输入监听器，最后一个参数为显示剩余字数的控件
        editPerson.addTextChangedListener(new InputFilterMaxLength(maxLength, lengthCountText));

        // The hint and the toolbar title both come from the per-type string, which stays empty for
        // an unknown type.
        editPerson.setHint(getString(R.string.my_please_input, hintText));
        setTitleWithMenu(hintText, new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(editPerson.getWindowToken(), 0);
                String text = editPerson.getText().toString().trim();
                // Empty input returns 0 for age and an empty string for height, weight or
                // introduction. A nickname must not be empty, so a prompt is shown and the screen
                // stays open; an unknown type does nothing.
                if (TextUtils.isEmpty(text)) {
                    if (200 == editType) {
                        finishWithInt(0);
                    } else if (201 == editType || 202 == editType
                            || 203 == editType) {
                        finishWithString("");
                    } else if (204 == editType) {
                        TipsUtils.showShortSnackbar(lengthCountText, getString(R.string.my_please_input, hintText));
                    }
                } else {
                    // lengthCountText holds the remaining character count kept by the watcher; a
                    // negative value is treated as over the limit and blocks the save.
                    int length = Integer.parseInt(lengthCountText.getText().toString().trim());
                    if (length < 0) {
                        TipsUtils.showShortSnackbar(lengthCountText, getString(R.string.contentTooLong));
                    } else {
                        if (200 == editType) {
                            // Age is returned as an int; if the text does not parse, it is
                            // returned as a string under the same key instead.
                            try {
                                int age = Integer.parseInt(text);
                                finishWithInt(age);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                finishWithString(text);
                            }
                        } else {
                            finishWithString(text);
                        }
                    }
                }

                return true;
            }
        });

        // The counter starts at the full limit. The watcher is already attached, so the prefilled
        // text updates the counter, and the cursor is placed at its end.
        lengthCountText.setText(String.valueOf(maxLength));
        if (!TextUtils.isEmpty(editValue)) {
            editPerson.setText(editValue);
            editPerson.setSelection(editValue.length());
            editPerson.requestFocus();
        }
    }

    private void finishWithString(String value) {
        Intent intent = new Intent();
        intent.putExtra("editValue", value);
        // The result code is the field type rather than RESULT_OK, so the caller tells fields
        // apart by resultCode.
        setResult(editType, intent);
        finish();
    }

    private void finishWithInt(int value) {
        Intent intent = new Intent();
        intent.putExtra("editValue", value);
        setResult(editType, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 填充菜单添加到工具栏上
        getMenuInflater().inflate(R.menu.menu_edit_info_submit, menu);
        return true;
    }

}
