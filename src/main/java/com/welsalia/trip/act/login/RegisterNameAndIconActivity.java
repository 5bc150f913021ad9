/*
 * Collects a nickname and an avatar image as the last step of registration and submits them, with
 * the phone number and area code passed in the intent, through UserApi.register. initView reads
 * those extras and builds the clickable terms and privacy text; initData caps the nickname length
 * and wires the avatar and submit clicks. Tapping the avatar configures the shared ImagePicker and
 * opens its grid, and onActivityResult stores the chosen path in avatarPath, which
 * submitRegistration requires before calling register. registerListener ends the flow: on success
 * it records the login, saves the area code to preferences and opens home.
 */
package com.welsalia.trip.act.login;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseChatActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.act.WebViewActivity;
import com.welsalia.trip.common.GlideImageLoader;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;

/**  设置用户昵称与头像界面，提交时调用注册接口  */
public class RegisterNameAndIconActivity extends BaseChatActivity
        implements View.OnClickListener
{

    private ImageView iconView;//头像
    private EditText nameEdit; //昵称
    private Button submitButton;  //提交
    private TextView clauseView;
    /**
     * accountNo and countryId come from the previous screen's extras; avatarPath stays null until
     * an image is picked.
     */
    private String accountNo, countryId, avatarPath;

    /**
     * Kept as a field and handed to UserApi.register; onStart and onStop show and hide the loading
     * indicator around the request.
     */
    APIListener<LoginRespInfo> registerListener = new APIListener<LoginRespInfo>()
    {
        @Override
        public void onComplete(LoginRespInfo loginRespInfo)
        {
            handleRegisterSuccess(loginRespInfo);
        }
        @Override
        public void onStart()
        {
            showLoading(true,true);
        }

        public void handleRegisterSuccess(LoginRespInfo loginRespInfo)
        {
            onLoginSuccess(loginRespInfo);

            // Saves the area code so screens that read PrefUtils.getCountryId, such as
            // ReLoginActivity, can show it later.
            PrefUtils.setCountryId(countryId);
            gotoHome();

            finish();
        }

        @Override
        public void onStop()
        {
            showLoading(false,true);
        }
        @Override
        public void onFail(String errInfo, String errCode)
        {
            TipsUtils.showShortSnackbar(nameEdit,errInfo);
        }
    };

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_register_name_icon);
        // Both extras are set by RegisterAndLoginVerifyCodeActivity before it opens this screen.
        accountNo = getIntent().getStringExtra("accountNo");
        countryId = getIntent().getStringExtra("countryId");

        iconView = findView(R.id.iv_user_icon);
        nameEdit = findView(R.id.et_userName);
        submitButton = findView(R.id.btn_submit);
        clauseView=findView(R.id.tv_clause);
        setupClauseLinks();
    }

    /**
     * Clicking the span opens WebViewActivity with type "other" and this span's url and title.
     */
    private class UrlSpan extends ClickableSpan{
        private String url;
        private String title;
        public UrlSpan(String url,String title){
            this.url=url;
            this.title=title;
        }

        @Override
        public void onClick(View widget){
            Intent intent=new Intent(RegisterNameAndIconActivity.this,WebViewActivity.class);
            intent.putExtra("type","other");
            intent.putExtra("url",url);
            intent.putExtra("title",title);
            startActivity(intent);
        }
    }

    /** 配置协议内容*/
    private void setupClauseLinks() {
        // Each string gets a span over its first four characters only, so just that part is
        // clickable; both pieces are appended after whatever text clauseView already holds.
        SpannableString serviceClause = new SpannableString(getString(R.string.register_service_and));
        serviceClause.setSpan(new UrlSpan("http://www.company.example/", getString(R.string.register_service_clause)), 0, 4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        clauseView.append(serviceClause);

        SpannableString privacyPolicy = new SpannableString(getString(R.string.privacy_policy));
        privacyPolicy.setSpan(new UrlSpan("https://www.policy.example/locale?request_locale=zh_CN", getString(R.string.privacy_policy)), 0, 4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        clauseView.append(privacyPolicy);

        // Without LinkMovementMethod the TextView does not pass clicks on to ClickableSpan.
        clauseView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData()
    {
        setTitleRes(R.string.register);
        nameEdit.addTextChangedListener(new TextWatcher()
        {
            // Limit in characters, checked after every change.
            int maxLength = 15;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the field instead of s, and fetches the text again after setText so the
                // cursor is placed on the new content.
                Editable editable = nameEdit.getText();
                if(editable.length() > maxLength)
                {
                    // For example, pasting that makes 18 characters with the cursor at 18 keeps
                    // the first 15, moves the cursor to 15 and shows the too-long message; setText
                    // fires this listener again, but 15 is not over the limit, so it stops there.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // 新字符串
                    String newStr = str.substring(0, maxLength);
                    nameEdit.setText(newStr);
                    editable = nameEdit.getText();

                    // 新字符串的长度
                    int newLen = editable.length();
                    if(selEndIndex > newLen){
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    TipsUtils.showShortSnackbar(nameEdit,getResources().getString(R.string.nickname_toolong));
                }
            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // 设置头像监听点击事件
        iconView.setOnClickListener(this);
        // 提交注册
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_submit: // 检查昵称和头像信息是否完善，完善后调用Api提交注册
                submitRegistration();
                break;
            case R.id.iv_user_icon: // 头像选择
                openImagePicker();
                break;
        }
    }

    /** 检查相关的信息，然后所进行登陆注册操作*/
    private void submitRegistration()
    {
        // Trimmed so a name made only of spaces is rejected.
        String userName = nameEdit.getText().toString().trim();

        if(TextUtils.isEmpty(userName))
        {
            TipsUtils.showShortSnackbar(nameEdit,getResources().getString(R.string.register_nikname_notnull));
            return;
        }
        /** 判断用户是否设置了头像*/
        if(TextUtils.isEmpty(avatarPath))
        {
            TipsUtils.showShortSnackbar(nameEdit,getResources().getString(R.string.set_head));
            return;
        }
        // 注册
        UserApi.getInstance().register(activity,countryId,accountNo, userName,getCurrentLocale().getLanguage(),avatarPath,registerListener);
    }

    /** 打开图片选择器*/
    private void openImagePicker()
    {
        // Picker settings are applied to the shared ImagePicker before the grid opens. The crop box
        // is 300dp on each side.
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Settings live on the ImagePicker singleton, so they are applied again before every
        // launch: one image, camera allowed, rectangular crop, output of 500 by 500.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(false);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(Utils.dip2px(TalneTorApplication.getAppContext(),300)); // 设置裁剪框大小
        imagePicker.setFocusHeight(Utils.dip2px(TalneTorApplication.getAppContext(),300));
        imagePicker.setOutPutX(500);
        imagePicker.setOutPutY(500);

        Intent intent = new Intent(this, ImageGridActivity.class);
        // 312 is matched in onActivityResult to recognise this picker's result.
        startActivityForResult(intent, 312);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super runs first for every result; only a picker result with request code 312 and
        // non-null data is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        /** 修改了用户头像*/
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 312 && data != null)
        {
            // Single-selection mode, so only the first item is used; a missing or empty list
            // leaves avatarPath as it was.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if(images != null && images.size() > 0)
            {
                // 获取用户选择的图片地址
                avatarPath = images.get(0).path;
                // 更新界面头像显示
                Glide.with(TalneTorApplication.getAppContext())
                        .load(avatarPath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_square)
                        .into(iconView);
            }
        }
    }
}
