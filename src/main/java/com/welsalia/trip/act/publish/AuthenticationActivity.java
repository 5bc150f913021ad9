/*
 * Runs the real-name verification screen. The user enters a name and an ID number of up to 18
 * characters, which are checked locally and then sent through UserApi. On load it fetches the
 * current certification detail. Status "3" closes the screen at once; any other status supplies
 * the name regex and length bounds that the name input filter and submitAuthentication rely on. A
 * submit answer of "2" starts an 11-second countdown that disables the button and then submits
 * again, and "3" stores the member type, returns RESULT_OK and finishes. A "1" or a failure shows
 * the error layout and unlocks the fields.
 */
package com.welsalia.trip.act.publish;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.RealnameCertificationDetailResp;
import com.talnetor.androidutils.resp.RealnameCertificationResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.TipsUtils;

import java.util.Arrays;
import java.util.List;

/**
 * @describe 实名认证页面
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private TextView hintText;
    private EditText idCardInput;
    private EditText nameInput;
    private RelativeLayout errorLayout;
    private Button submitButton;
    private ImageView clearNameButton;
    private ImageView clearIdCardButton;

    /**
     * Characters the ID field accepts; the filter built in initData compares each inserted
     * character against this list as a one-character string.
     */
    String validIdChars[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "x", "X"};
    /**
     * These three values are set only by handleDetailResponse. Until it runs, minNameLength is 0,
     * so the length check in submitAuthentication rejects no non-empty name.
     */
    private int minNameLength;
    private int maxNameLength;
    private String namePattern = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authentication);
        setTitleRes(R.string.authenticationt);
        // The load state is 1 before the detail request. handleDetailResponse sets 3, and onFail
        // sets 2, after which onRetry sends the request again.
        setLoadState(1);
        hintText = findView(R.id.tv_hint);
        idCardInput = findView(R.id.et_idcard);
        nameInput = findView(R.id.et_name);
        errorLayout = findView(R.id.rl_input_error);
        submitButton = findView(R.id.btn_submit);
        clearNameButton = findView(R.id.iv_delete_name);
        clearIdCardButton = findView(R.id.iv_delete_idcard);
        // Kept hidden until a submit comes back with status "1" or fails.
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so the name field gets its length and pattern filters
        // later, in handleDetailResponse, not here.
        loadRealnameInfo();
        final List<String> validCharList = Arrays.asList(validIdChars);

        // LengthFilter caps the field at 18 characters. The custom filter rejects the whole
        // insertion if any character is outside validIdChars, or if it is x/X while the field
        // holds fewer than 17 characters. It checks the current length, not the insert position
        // dstart, so the regex in submitAuthentication still checks where an X sits.
        idCardInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = 0; i < source.toString().length(); i++) {
                    if (!validCharList.contains(String.valueOf(source.charAt(i)))) {
                        // Returning "" drops the entire inserted text, so pasting "12a3" inserts
                        // nothing.
                        return "";
                    }
                    if (idCardInput.getText().toString().length() < 17) {
                        if ("x".equals(String.valueOf(source.charAt(i))) || "X".equals(String.valueOf(source.charAt(i)))) {
                            return "";
                        }
                    }
                }
                // Null keeps the inserted text unchanged.
                return null;
            }
        }

        });


        submitButton.setOnClickListener(this);
        clearNameButton.setOnClickListener(this);
        clearIdCardButton.setOnClickListener(this);
    }

    /**
     * 加载认证信息
     */
    private void loadRealnameInfo() {
        UserApi.getInstance().getRealnameCertificationDetail(activity, new APIListener<RealnameCertificationDetailResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(RealnameCertificationDetailResp result) {
                handleDetailResponse(result);

            }

            // Status "3" is the value the submit handler also treats as success. Here it finishes
            // the screen without setting a result.
            public void handleDetailResponse(RealnameCertificationDetailResp resp) {
                setLoadState(3);
                if ("3".equals(resp.getRealnameStatus())) {
                    finish();
                } else {
                    namePattern = resp.getNamePattern();
                    minNameLength = resp.getMinLeng();
                    maxNameLength = resp.getMaxLeng();
                    // setFilters replaces any earlier filters, so each retry that loads the detail
                    // installs fresh bounds. The pattern is matched against each inserted chunk
                    // (source), not the whole resulting name. A keystroke or paste that does not
                    // fully match is discarded.
                    nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNameLength), new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            if (!source.toString().matches(namePattern)) {
                                return "";
                            }
                            return null;
                        }

                    }
                    });

                }
            }

            @Override
            public void onFail(String msg, String code) {
                // From load state 2, onRetry calls loadRealnameInfo again.
                setLoadState(2);
            }
        });

    }

    @Override
    protected void onRetry() {
        loadRealnameInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_name:
                nameInput.setText("");
                break;
            case R.id.iv_delete_idcard:
                idCardInput.setText("");
                break;
            case R.id.btn_submit:
                // Hides the soft keyboard, using the submit button's window token, before
                // validating and sending.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
                }
                submitAuthentication();
                break;

        }
    }

    /**
     * 验证用户输入信息并提交
     */
    private void submitAuthentication() {
        // Both values are trimmed, and the trimmed strings are what get validated and sent.
        String name = nameInput.getText().toString().trim();
        String identifyNum = idCardInput.getText().toString().trim();
        // The checks run in order, and the first failure shows its snackbar and stops: empty name,
        // name shorter than minNameLength, empty ID, then a malformed ID.
        if (TextUtils.isEmpty(name)) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.name_empty));
        } else if (name.length() < minNameLength) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.name_error));
        } else if (TextUtils.isEmpty(identifyNum)) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.idcard_empty));
        } else if (identifyNum.length() < 18 || !identifyNum.matches("(^\\d{17}(\\d|X|x)$)")) {
            TipsUtils.showShortSnackbar(submitButton, getString(R.string.idcard_error));
        } else {
            UserApi.getInstance().realnameCertification(activity, name, identifyNum, new APIListener<RealnameCertificationResp>() {

                @Override
                public void onStart() {
                    // Both fields are locked while the request runs. Only a status "1" answer or
                    // onFail makes them focusable again.
                    nameInput.setFocusable(false);
                    nameInput.setFocusableInTouchMode(false);
                    idCardInput.setFocusable(false);
                    idCardInput.setFocusableInTouchMode(false);
                    showLoading(true, false);
                }

                @Override
                public void onComplete(RealnameCertificationResp result) {
                    handleSubmitResponse(result);
                }

                public void handleSubmitResponse(RealnameCertificationResp resp) {
                    if ("2".equals(resp.getRealnameStatus())) {
                        errorLayout.setVisibility(View.GONE);
                        // The fields stay locked here. The countdown's onFinish calls
                        // submitAuthentication again with the same inputs, so this repeats for as
                        // long as the server answers "2".
                        submitButton.setEnabled(false);
                        countDownTimer.start();
                    } else if ("3".equals(resp.getRealnameStatus())) {
                        errorLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.authenticationt_OK, Toast.LENGTH_SHORT).show();
                        // Stores member type 1 through PrefUtils and reports RESULT_OK to the
                        // caller before closing.
                        PrefUtils.setMemberType(1);
                        setResult(RESULT_OK);
                        finish();
                    } else if ("1".equals(resp.getRealnameStatus())) {
                        //代表姓名或者身份证号码有问题
                        errorLayout.setVisibility(View.VISIBLE);
                        // Focusability is restored on both fields. The ID field requests focus
                        // last, so it ends up focused.
                        nameInput.setFocusableInTouchMode(true);
                        nameInput.setFocusable(true);
                        nameInput.requestFocus();
                        idCardInput.setFocusableInTouchMode(true);
                        idCardInput.setFocusable(true);
                        idCardInput.requestFocus();
                    }
                }

                @Override
                public void onFail(String msg, String code) {
                    // Shows the error layout together with the server's message, then unlocks the
                    // fields the same way status "1" does.
                    errorLayout.setVisibility(View.VISIBLE);
                    TipsUtils.showShortSnackbar(submitButton, msg);
                    nameInput.setFocusableInTouchMode(true);
                    nameInput.setFocusable(true);
                    nameInput.requestFocus();
                    idCardInput.setFocusableInTouchMode(true);
                    idCardInput.setFocusable(true);
                    idCardInput.requestFocus();
                }


                @Override
                public void onStop() {
                    // Removes the loading indicator shown in onStart.
                    showLoading(false, false);
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot update the button or resubmit after the activity is
        // destroyed.
        countDownTimer.cancel();
    }

    /**
     * Runs for 11000 ms and ticks every 1000 ms. onTick shows the whole seconds left, truncated,
     * so 9400 ms remaining shows 9.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(11000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            submitButton.setText(getString(R.string.count_down, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the button, then submits again. The request is sent only if the inputs
            // still pass validation.
            submitButton.setEnabled(true);
            submitButton.setText(getString(R.string.submit));
            submitAuthentication();

        }
    };
}
