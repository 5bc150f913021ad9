/*
 * Shows and edits the member's profile: head image, sex, nickname, real name and certification
 * state, age, height, weight, personality labels, introduction and a photo album of up to five
 * pictures. initView and initData build the rows and listeners, then loadMemberData fetches the
 * profile and showMemberData fills every row from the response, which it keeps in memberData. Each
 * edit is sent through UserApi.modifyMemberData with memberDataListener, and the reply is drawn
 * again by showMemberData. Images come from the camera, with a crop step for the head, or from the
 * ImagePicker grid, and onActivityResult tells all returning screens apart by request and result
 * code.
 */
package com.welsalia.trip.act.my;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pub.devrel.easypermissions.EasyPermissions;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.trip.R;
import com.welsalia.trip.adapter2.MemberPhotoAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.common.GlideImageLoader;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.MemberDataResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.LeftHorizontalSpaceItemDecoration;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.ActionSheetDialog;
import com.talnetor.androidutils.views.MutilRadioGroup;
import com.talnetor.androidutils.views.PersonalDataItemLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single onClick serves the editable rows and the album's add button by switching on the clicked
 * view's id.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private PersonalDataItemLayout sexItem;
    private PersonalDataItemLayout headItem;
    private PersonalDataItemLayout nicknameItem;
    private PersonalDataItemLayout nameItem;
    private PersonalDataItemLayout ageItem;
    private PersonalDataItemLayout heightItem;
    private PersonalDataItemLayout weightItem;
    private PersonalDataItemLayout personalityTagItem;
    private PersonalDataItemLayout authenticationItem;
    private PersonalDataItemLayout introductionItem;
    private RecyclerView photoRecyclerView;
    private RoundedImageView headImageView;
    private View albumHeadView;
    private MemberPhotoAdapter photoAdapter;
    /**
     * Both the head picker and the head camera start with 290. onActivityResult checks
     * ImagePicker.RESULT_CODE_ITEMS first for the picker, then Activity.RESULT_OK for the camera.
     */
    private final int headRequestCode = 290;
    /**
     * Both camera methods set this before the capture starts, and the camera writes the photo
     * here. onActivityResult reads it as the album upload or as the crop input, and deletes it
     * once the head crop succeeds.
     */
    private File cameraTempFile;
    /**
     * Created just before the crop intent starts. When request 1002 returns OK, its path is sent
     * as the new head image.
     */
    private File cropOutputFile;
    /**
     * This equals headRequestCode on purpose. It is also the code passed to the permission
     * annotation and the rationale request on the head camera method.
     */
    private final int cameraRequestCode = 290;
    /**
     * The album picker and the album camera both use 291 and are again told apart by resultCode,
     * as for the head. The album camera's permission request and annotation use it too, so a
     * granted permission runs only the camera method that asked for it.
     */
    private final int albumRequestCode = 291;
    private MutilRadioGroup sexRadioGroup;

    private RadioButton manRadio;
    private RadioButton womanRadio;
    private RelativeLayout manBackground;
    private RelativeLayout womanBackground;
    private TextView manText;
    private ImageView manIcon;
    private TextView femaleText;
    private ImageView femaleIcon;
    /**
     * Null until the first load completes. Edit screens are seeded from it, and every modify call
     * sends its age along with the changed field.
     */
    private MemberDataResp memberData;
    /**
     * This stays false until the first load has checked the sex radios. Because of that, neither the
     * default check in initSexSelect nor the loaded sex sends a modify request.
     */
    private boolean dataLoaded = false;
    /**
     * Needs no extras, because the screen loads everything from the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalDataActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_data);
        setTitleRes(R.string.personal_data);

        // State 1 is set before any request. loadMemberData later moves it to 3 on success or 2 on
        // failure.
        setLoadState(1);
        sexItem = findView(R.id.pdil_sex);
        headItem = findView(R.id.pdil_head);
        nicknameItem = findView(R.id.pdil_nickname);
        nameItem = findView(R.id.pdil_name);
        ageItem = findView(R.id.pdil_age);
        heightItem = findView(R.id.pdil_height);
        weightItem = findView(R.id.pdil_weight);
        personalityTagItem = findView(R.id.pdil_personality_tag);
        authenticationItem = findView(R.id.pdil_authentication);
        introductionItem = findView(R.id.pdil_introduction);
        photoRecyclerView = findView(R.id.recy_alnum);
    }

    @Override
    protected void initData() {
        // These three must run before loadMemberData, because showMemberData draws into
        // headImageView, checks the sex radios and fills photoAdapter, all of which are created
        // here.
        initHeadItem();
        initSexSelect();
        initPhotoList();
        nicknameItem.setOnClickListener(this);
        ageItem.setOnClickListener(this);
        heightItem.setOnClickListener(this);
        weightItem.setOnClickListener(this);
        personalityTagItem.setOnClickListener(this);
        introductionItem.setOnClickListener(this);

        // Runs last, so the response finds every view and the adapter already in place.
        loadMemberData();

    }

    @Override
    protected void onRetry() {
        // Reloads the whole profile, which is the only way out of load state 2.
        loadMemberData();
    }

    /**
     * 加载个人信息
     */
    private void loadMemberData() {
        UserApi.getInstance().getMemberData(activity, new APIListener<MemberDataResp>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(MemberDataResp resp) {
                handleResult(resp);
            }

            @Override
            public void onFail(String msg, String code) {
                // No row is touched on failure, so the placeholders stay until a retry succeeds.
                setLoadState(2);
            }

            public void handleResult(MemberDataResp resp) {
                // The content state is set before the rows are filled. dataLoaded is set only
                // after showMemberData has checked the loaded sex.
                setLoadState(3);
                showMemberData(resp);
                dataLoaded = true;
            }

        });
    }

    /**
     * 显示用户数据
     */
    private void showMemberData(MemberDataResp resp) {

        // Kept so onClick can seed the edit screens and the modify calls can resend the age.
        memberData = resp;

        { // show head image
            // The server path gets the photo host as a prefix and goes through
            // Utils.getImageCompress. The application context ties the Glide request to the app
            // rather than to this activity, and the placeholder shows until the bitmap arrives.
            Glide.with(TalneTorApplication.getAppContext()).load(Utils.getImageCompress("http://photos.example/" + resp.getHeadPortraitUrl())).asBitmap().placeholder(R.drawable.placeholder_square).into(headImageView);
        }

        { // show name
            // Only status "3" shows the real name and the certified label. Otherwise the name row
            // shows no-real-name, and "1" means failed, "2" means in progress and any other value,
            // null included, means not certified. Putting the constant first lets a null status
            // reach the last case.
            if ("3".equals(resp.getRenalnameStatus())){
                nameItem.setmSummary(resp.getName());
                authenticationItem.setmSummary(R.string.certified);
            }else {
                nameItem.setmSummary(R.string.no_real_name);
                if ("1".equals(resp.getRenalnameStatus())){
                    authenticationItem.setmSummary(R.string.authentication_failed);
                }else if ("2".equals(resp.getRenalnameStatus())){
                    authenticationItem.setmSummary(R.string.in_authentication);
                }else {
                    authenticationItem.setmSummary(R.string.no_Authentication);
                }
            }
        }

        {
            nicknameItem.setmSummary(resp.nickname);
            // Only "F" checks the woman radio. Any other value, null included, checks man.
            if ("F".equals(resp.getSex())){
                womanRadio.setChecked(true);
            }else{
                manRadio.setChecked(true);
            }
            ageItem.setmSummary(getString(R.string.age,resp.getAge()));
            // An empty or null height or weight shows a blank summary instead of the format string
            // with nothing in it.
            heightItem.setmSummary(TextUtils.isEmpty(resp.getStature()) ? "" : getString(R.string.height,resp.getStature()));
            weightItem.setmSummary(TextUtils.isEmpty(resp.getWeight()) ? "" : getString(R.string.weight,resp.getWeight()));
            // Label names are joined with "、", so A, B, C become "A、B、C". A null list leaves the
            // previous summary as it was.
            List<MemberDataResp.systemLabelListBean> selectList = resp.getSelectLabelList();
            if (selectList != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectList.size(); i++) {
                    sb.append(selectList.get(i).getName());
                    if (i < selectList.size() - 1){
                        sb.append("、");
                    }
                }
                personalityTagItem.setmSummary(sb.toString());
            }
            introductionItem.setmSummary(TextUtils.isEmpty(resp.getIntroduce()) ? "" : resp.getIntroduce());

            List<MemberDataResp.memberPhotoListBean> photoList = resp.getMemberPhotoList();
            // The header is the add-photo button. At five or more photos it is removed. Below five
            // it is added only if absent, so repeated renders never stack it: 4 photos with the
            // header present changes nothing, and 5 photos removes it.
            if (photoList != null && photoList.size() >= 5) {
                photoAdapter.removeAllHeaderView();
            } else if (photoAdapter.getHeaderLayoutCount() <= 0) {
                photoAdapter.addHeaderView(getAlbumHeadView(), -1, LinearLayout.HORIZONTAL);
            }
            photoAdapter.setNewData(photoList);
        }

    }

    /**
     * 个人相册列表
     */
    private void initPhotoList() {
        // The strip scrolls horizontally, with a fixed left gap before each item.
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int spacing = getResources().getDimensionPixelSize(R.dimen._20px2dp);
        photoRecyclerView.addItemDecoration(new LeftHorizontalSpaceItemDecoration(spacing));
        // The adapter starts empty. The header is added at once, so the add button shows even
        // before the profile arrives.
        photoAdapter = new MemberPhotoAdapter(null);
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.addHeaderView(getAlbumHeadView(), -1, LinearLayout.HORIZONTAL);

        // A tap on an item's child view deletes that photo, and a plain tap opens the preview.
        photoRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // position indexes adapter.getData(). The same final position is removed after the
                // delete completes.
                MemberDataResp.memberPhotoListBean data = (MemberDataResp.memberPhotoListBean) adapter.getData().get(position);
                UserApi.getInstance().deleteMemberPhoto(activity, data.getPhotoNo(), new APIListener<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoading(true, true);
                    }
                    @Override
                    public void onComplete(BaseResp resp) {
                        handleDeleteResult(resp);
                    }
                    @Override
                    public void onFail(String msg, String code) {
                        // The snackbar is anchored on the sex row's man background, a view that is
                        // always on screen.
                        TipsUtils.showShortSnackbar(manBackground, msg);
                    }
                    @Override
                    public void onStop() {
                        showLoading(false, true);
                    }

                    // Runs on any onComplete and removes the row locally without reloading the
                    // profile. Going from 5 to 4 photos brings the add button back.
                    public void handleDeleteResult(BaseResp baseResp) {
                        adapter.remove(position);
                        if ((adapter.getData().size() < 5) && (adapter.getHeaderLayoutCount() <= 0)) {
                            photoAdapter.addHeaderView(getAlbumHeadView(), -1, LinearLayout.HORIZONTAL);
                        }
                    }
                });
            }
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MemberDataResp.memberPhotoListBean> dataList = adapter.getData();
                if (dataList != null) {
                    // Every photo is turned into a full URL so the preview can page through them
                    // all, and "item" opens it at the tapped index.
                    ArrayList<String> pathList = new ArrayList<>();
                    for (MemberDataResp.memberPhotoListBean data : dataList) {
                        pathList.add("http://photos.example/" + data.getImage());
                    }
                    Intent intent = new Intent(activity, AlbumPreviewActivity.class);
                    intent.putStringArrayListExtra("paths", pathList);
                    intent.putExtra("item", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 头像
     */
    private void initHeadItem() {
        // Inflated without a parent and placed as the head row's custom view. headImageView is
        // what showMemberData loads into.
        View headView = LayoutInflater.from(activity).inflate(R.layout.layout_person_head, null);
        headImageView = headView.findViewById(R.id.riv_head);
        headItem.setCustomView(headView);
        headItem.setOnClickListener(this);
    }

    /**
     * 编辑性别
     */
    private void initSexSelect() {
        // The sex selector is inflated into the sex row, and its radios and styling views are kept
        // in fields for the listener.
        View sexSelectView = LayoutInflater.from(activity).inflate(R.layout.layout_sex_select, null);
        manBackground = sexSelectView.findViewById(R.id.ll_man_bg);
        womanBackground = sexSelectView.findViewById(R.id.ll_woman_bg);
        sexRadioGroup = sexSelectView.findViewById(R.id.person_sex_group);
        manText = sexSelectView.findViewById(R.id.tv_man);
        femaleText = sexSelectView.findViewById(R.id.tv_female);
        manIcon = sexSelectView.findViewById(R.id.iv_man);
        femaleIcon = sexSelectView.findViewById(R.id.iv_female);
        manRadio = sexSelectView.findViewById(R.id.person_sex_man);
        womanRadio = sexSelectView.findViewById(R.id.person_sex_woman);
        sexRadioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // The checked side gets the pressed background, white text and a white icon. The
                // other side goes back to the normal background and gray.
                switch (checkedId) {
                    case R.id.person_sex_man:
                        manBackground.setBackgroundResource(R.drawable.person_man_sex_bg_pressed);
                        manText.setTextColor(getResources().getColor(R.color.cffffff));
                        manIcon.setImageResource(R.drawable.wd_grzl_man_white);
                        femaleIcon.setImageResource(R.drawable.wd_grzl_woman_gray);
                        femaleText.setTextColor(getResources().getColor(R.color.c919191));
                        womanBackground.setBackgroundResource(R.drawable.person_woman_sex_bg_normal);
                        // Sends only the sex and the current age once the profile has loaded. The
                        // reply redraws the screen through memberDataListener.
                        if (dataLoaded && memberData != null)
                            UserApi.getInstance().modifyMemberData(activity, null, "M", memberData.getAge(), null, null, null, null, null, null, null, memberDataListener);
                        break;
                    case R.id.person_sex_woman:
                        manBackground.setBackgroundResource(R.drawable.person_man_sex_bg_normal);
                        manText.setTextColor(getResources().getColor(R.color.c919191));
                        manIcon.setImageResource(R.drawable.wd_grzl_man_gray);
                        femaleIcon.setImageResource(R.drawable.wd_grzl_woman_white);
                        femaleText.setTextColor(getResources().getColor(R.color.cffffff));
                        womanBackground.setBackgroundResource(R.drawable.person_woman_sex_bg_pressed);
                        if (dataLoaded && memberData != null)
                            UserApi.getInstance().modifyMemberData(activity, null, "F", memberData.getAge(), null, null, null, null, null, null, null, memberDataListener);
                        break;
                    default:
                        break;
                }
            }
        });
        // The listener is registered first, so this default check already paints the man side
        // before any data arrives.
        manRadio.setChecked(true);

        sexItem.setCustomView(sexSelectView);
    }

    /**
     * 相册头部
     */
    public View getAlbumHeadView() {
        // Inflated once and reused, so each addHeaderView adds the same view and the click
        // listener is bound only once. The recycler's parent supplies layout params without
        // attaching the view.
        if (albumHeadView == null) {
            albumHeadView = LayoutInflater.from(activity).inflate(R.layout.layout_personnal_ablum_head, (ViewGroup) photoRecyclerView.getParent(), false);
            albumHeadView.findViewById(R.id.iv_add_ablum).setOnClickListener(this);
        }
        return albumHeadView;
    }


    /**
     * The branches run in a fixed order: picker results first, then the head camera shot going to
     * crop, then everything else. The picker check has to come first because the head picker and
     * the head camera share 290.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            if (requestCode == headRequestCode) {  // 选择头像
                // The head picker runs in single mode, so only the first item is used. Head
                // uploads pass "1" with one path, and album uploads pass "3" with a list.
                ArrayList<com.lzy.imagepicker.bean.ImageItem> images = (ArrayList<com.lzy.imagepicker.bean.ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    UserApi.getInstance().modifyMemberData(activity, null, null, memberData.getAge(),
                            null, null, null, null, "1", images.get(0).path, null, memberDataListener);
                }
            } else if (requestCode == albumRequestCode) {
                ArrayList<com.lzy.imagepicker.bean.ImageItem> images = (ArrayList<com.lzy.imagepicker.bean.ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // Every selected image path goes up in one modify call.
                    List<String> ablumList = new ArrayList<>();
                    for (com.lzy.imagepicker.bean.ImageItem image : images) {
                        ablumList.add(image.path);
                    }
                    UserApi.getInstance().modifyMemberData(activity, null, null, memberData.getAge(),
                            null, null, null, null, "3", null, ablumList, memberDataListener);
                }
            }
        }
        else if (requestCode == headRequestCode && resultCode == Activity.RESULT_OK && cameraTempFile != null) {
            // The crop output gets a timestamped name in the app's image folder, the same way the
            // camera file is named.
            cropOutputFile = new File(Utils.getImagePath(activity), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(fileUri(cameraTempFile), "image/*");
            Uri output = fileUri(cropOutputFile);
            // The output URI goes into ClipData as well as the extra, because the grant flags
            // cover the intent's data and ClipData URIs. That lets the cropper read the photo and
            // write the result.
            intent.setClipData(ClipData.newRawUri("output", output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("output", output);
            intent.putExtra("crop", "true");// 开启裁剪
            // The crop is square, 1:1, and scaled to 500 by 500 pixels. With return-data false,
            // the result is written to the output file instead of being returned as a bitmap.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 500);
            intent.putExtra("outputY", 500);
            intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
            intent.putExtra("noFaceDetection", true);//去除默认的人脸识别
            // The result comes back under 1002, which the last branch handles.
            startActivityForResult(intent, 1002);
        }
        else {
            // An album camera shot is uploaded as a one-element list.
            if (requestCode == albumRequestCode && resultCode == Activity.RESULT_OK && cameraTempFile != null) {
                UserApi.getInstance().modifyMemberData(activity, null, null, memberData.getAge(), null, null, null, null, "3", null, Arrays.asList(cameraTempFile.getAbsolutePath()), memberDataListener);
            }
            if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
                // The raw camera file is deleted once the crop succeeds. Only the cropped file is
                // sent as the head image.
                if (cameraTempFile != null && cameraTempFile.exists())
                    cameraTempFile.delete();
                UserApi.getInstance().modifyMemberData(activity, null, null, memberData.getAge(), null, null, null, null, "1", cropOutputFile.getAbsolutePath(), null, memberDataListener);
            } else {
                // Replies from the edit screen. The result code picks the field: 200 is age, read
                // as an int, and 201 to 204 are height, weight, introduction and nickname, read as
                // strings. For example, 202 with "60" sends weight "60", the current age and null
                // for the other fields.
                if (requestCode == 273 && data != null) {
                    String stringValue = "";
                    // Starts from the stored age, so an edit to any other field resends the
                    // current age.
                    int intValue = memberData.getAge();
                    if (resultCode == 200) {       // age
                        intValue = data.getIntExtra("editValue", 0);
                    } else {
                        stringValue = data.getStringExtra("editValue");
                    }
                    String stature = null;
                    String weight = null;
                    String introduce = null;
                    String nickname = null;
                    if (resultCode == 201) {        // height
                        stature = stringValue;
                    } else if (resultCode == 202) { // weight
                        weight = stringValue;
                    } else if (resultCode == 203) { // introduce
                        introduce = stringValue;
                    } else if (resultCode == 204) { // nickname
                        nickname = stringValue;
                    }
                    UserApi.getInstance().modifyMemberData(activity, nickname, null, intValue, stature, weight, null, introduce, null, null, null, memberDataListener);
                }
                // The label screen's reply is recognised by result code 903 alone. Label codes are
                // joined with "|", so codes a and b become "a|b", and an empty list sends "".
                if (resultCode == 903 && data != null) {
                    ArrayList<MemberDataResp.systemLabelListBean> selectLabelList = data.getParcelableArrayListExtra("selectLabelList");
                    if (selectLabelList != null) {
                        StringBuilder labels = new StringBuilder();
                        for (int i = 0; i < selectLabelList.size(); i++) {
                            labels.append(selectLabelList.get(i).getCode());
                            if (i < selectLabelList.size() - 1) {
                                labels.append("|");
                            }
                        }
                        UserApi.getInstance().modifyMemberData(activity, null, null, memberData.getAge(), null, null, labels.toString(), null, null, null, null, memberDataListener);
                    }
                }
                // Reached only in this last branch, after the edit and label replies are handled.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shared by every modify call on this screen. On success the whole screen is redrawn from the
     * returned profile.
     */
    APIListener<MemberDataResp> memberDataListener = new APIListener<MemberDataResp>() {

        @Override
        public void onStart() {
            showLoading(true, false);
        }

        @Override
        public void onComplete(MemberDataResp result) {
            handleResult(result);
        }

        @Override
        public void onFail(String msg, String code) {
            // Only a snackbar is shown on failure, and the screen keeps the values it had before
            // the edit.
            TipsUtils.showShortSnackbar(nicknameItem, msg);
        }

        @Override
        public void onStop() {
            showLoading(false, false);
        }

        public void handleResult(MemberDataResp result) {
            showMemberData(result);
        }
    };

    @Override
    public void onClick(View v) {
        // The numbers 200 to 204 passed to the edit screen equal the result codes that
        // onActivityResult reads under request 273.
        switch (v.getId()) {
            case R.id.pdil_head:                        // head image
                showPickDialog("head");
                break;
            case R.id.pdil_nickname:                    // nickname
                EditPersonalInfoMationActivity.start(activity, 204, memberData.getNickname());
                break;
            case R.id.pdil_age:                         // age
                // An age of 0 or below opens the editor empty instead of showing "0".
                String ageValue = memberData.getAge() <= 0 ? "" : String.valueOf(memberData.getAge());
                EditPersonalInfoMationActivity.start(activity, 200, ageValue);
                break;
            case R.id.pdil_height:                      // height
                EditPersonalInfoMationActivity.start(activity, 201, memberData.getStature());
                break;
            case R.id.pdil_weight:                      // weight
                EditPersonalInfoMationActivity.start(activity, 202, memberData.getWeight());
                break;
            case R.id.pdil_personality_tag:             // tag

                // The selected labels are added only when present. The full system list is always
                // put, for the label screen to choose from.
                ArrayList<MemberDataResp.systemLabelListBean> selectList = memberData.getSelectLabelList();
                ArrayList<MemberDataResp.systemLabelListBean> labelList = memberData.getSystemLabelList();
                Intent intent = new Intent(this, PersonalityLabelActivity.class);
                if (selectList != null)
                    intent.putParcelableArrayListExtra("selectValue", selectList);
                intent.putParcelableArrayListExtra("labelValue", labelList);
                // Request code 1 is never checked. The reply is recognised by result code 903.
                startActivityForResult(intent, 1);

                break;
            case R.id.pdil_introduction:                // introduction
                EditPersonalInfoMationActivity.start(activity, 203, memberData.getIntroduce());
                break;
            case R.id.iv_add_ablum:                     // ablum add image button
                showPickDialog("ablum");
                break;
        }
    }

    /**
     * type "head" targets the head image, and any other value targets the album.
     */
    private void showPickDialog(String type) {
        List<ActionSheetDialog.Item> list = new ArrayList<>();
        list.add(new ActionSheetDialog.Item(getString(R.string.take_picture)));
        list.add(new ActionSheetDialog.Item(getString(R.string.phone_ablum)));

        new ActionSheetDialog.Builder(this)
                .setStyle(R.style.IOSActionSheetStyleCustom)
                .setItems(list)
                .setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(ActionSheetDialog dialog, int which, ActionSheetDialog.Item item) {

                        // Item 0 is take-picture, and the other item is the phone album.
                        if (which == 0) {
                            if ("head".equals(type)) {
                                takePhotoForHead();
                            } else {
                                takePhotoForAlbum();
                            }
                        } else {
                            if ("head".equals(type)) {
                                // ImagePicker is a shared instance, so each path sets every option
                                // it relies on. The head uses single mode with a square crop frame
                                // as wide as the screen minus 50dp.
                                ImagePicker imagePicker = ImagePicker.getInstance();
                                imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                                imagePicker.setShowCamera(false);
                                imagePicker.setMultiMode(false);
                                imagePicker.setCrop(true);
                                imagePicker.setFocusWidth(screenWidth - Utils.dip2px(activity, 50));
                                imagePicker.setFocusHeight(screenWidth - Utils.dip2px(activity, 50));
                                Intent intent = new Intent(PersonalDataActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent, headRequestCode);  //打开图片选择界面
                            } else {
                                ImagePicker imagePicker = ImagePicker.getInstance();
                                imagePicker.setImageLoader(new GlideImageLoader());    //设置图片加载器
                                imagePicker.setShowCamera(false);
                                imagePicker.setMultiMode(true);
                                // The limit counts what is already in the album, so 3 photos leave
                                // room for 2 more.
                                imagePicker.setSelectLimit(5 - photoAdapter.getData().size());
                                Intent intent = new Intent(PersonalDataActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent, albumRequestCode);  //打开图片选择界面
                            }
                        }
                    }
                })
                .show();

    }

    /**
     * A content URI from the app's FileProvider on Android 7.0 and up, a file URI below.
     */
    private Uri fileUri(File file) {
        return android.os.Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(activity, "com.welsalia.trip.fileprovider", file) : Uri.fromFile(file);
    }

    /**
     * 拍照（头像）
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(cameraRequestCode)
    private void takePhotoForHead() {
        // Without the camera permission, EasyPermissions asks with code 290. The
        // AfterPermissionGranted annotation then runs this method again once the permission is
        // granted.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The temp file is created and passed as EXTRA_OUTPUT only when some camera app can
            // handle the intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                cameraTempFile = new File(Utils.getImagePath(activity), System.currentTimeMillis() + ".jpg");
                if (cameraTempFile != null) {
                    Uri filePath;
                    if (android.os.Build.VERSION.SDK_INT > 23) {  // android 7.0
                        filePath = FileProvider.getUriForFile(activity, "com.welsalia.trip.fileprovider", cameraTempFile);
                    } else {
                        filePath = Uri.fromFile(cameraTempFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
                }
            }
            // A RESULT_OK reply under this code, with cameraTempFile set, sends onActivityResult
            // into the crop branch.
            startActivityForResult(intent, cameraRequestCode);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), cameraRequestCode, perms);
        }
    }

    /**
     * 拍照（相册）
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(albumRequestCode)
    private void takePhotoForAlbum() {
        // Same permission flow as the head camera, but with 291, so the annotation reruns only
        // this method.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (intent.resolveActivity(getPackageManager()) != null) {
                cameraTempFile = new File(Utils.getImagePath(activity), System.currentTimeMillis() + ".jpg");
                if (cameraTempFile != null)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(cameraTempFile));
            }
            // A RESULT_OK reply under 291 uploads cameraTempFile straight to the album, with no
            // crop.
            startActivityForResult(intent, albumRequestCode);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), albumRequestCode, perms);
        }
    }
}
