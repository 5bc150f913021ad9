/*
 * Builds the screen for publishing a new service or, when the launching intent carries a serverNo,
 * editing an existing one. initView binds the views and registers with EventBus. initData wires
 * the listeners and calls loadCostTypes, which fills the unit radio group from the server and then
 * chains into loadServerPage to prefill the form in edit mode. The media grid holds either up to
 * six images or a single video; items arrive from the image picker result or from a
 * VideoImagePathModel event posted after recording. Content is either typed text, mirrored with an
 * AudioInputDialog, or a recorded voice clip, and the visibility of contentEdit records which one
 * is active. The publish button sends the form through submitPublish or submitEdit, which validate
 * it and read the shared fields costTypeNo, audioPath, voiceDuration and videoDuration.
 */
package com.welsalia.trip.act.publish;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import com.welsalia.trip.R;
import com.welsalia.trip.adapter3.ItemSpaceDecoration;
import com.welsalia.trip.adapter3.PublishMediaAdapter;
import com.welsalia.trip.adapter3.PublishMediaItem;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.WebViewActivity;
import com.welsalia.trip.act.my.AlbumPreviewActivity;
import com.welsalia.trip.common.GlideImageLoader;
import com.welsalia.trip.common.KeyboardHeightObserver;
import com.welsalia.trip.common.view.NoteContentEditText;
import com.welsalia.trip.model.publish.VideoImagePathModel;
import com.talnetor.androidutils.api.ServerEditApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.EditServerPageResp;
import com.talnetor.androidutils.resp.GetServerCostTypeListResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.MediaPlayerManager;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.ActionSheetDialog;
import com.talnetor.androidutils.views.AudioInputDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布服务和修改服务
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener, KeyboardHeightObserver.KeyboardHeightListener {
    /**
     * Starts with no buttons; loadCostTypes adds one RadioButton per cost type and stores its
     * costTypeNo string in the button's tag, which the checked listener and loadServerPage both
     * read.
     */
    private RadioGroup unitGroup;
    private TextView unitView;
    private EditText moneyInput;
    private RecyclerView mediaRecycler;
    /**
     * Holds either one type-1 item, whose path is the cover image and whose label is the video
     * path, or type-2 image items, whose path and label are both the image path. The footer "add"
     * tile is present only while more media can be added.
     */
    private PublishMediaAdapter mediaAdapter;
    private TextView agreementView;
    private TextView regulationsView;
    private Button publishButton;
    /**
     * requestAuthCode returns from the authentication screen and requestCoverCode from cover
     * selection. The image picker uses the literal 0x138 in both openImagePicker and
     * onActivityResult, so those two values must stay equal.
     */
    private final int requestAuthCode = 0x111;
    private final int requestCoverCode = 0x112;
    private final int requestRecordCode = 126;
    private final int requestAudioPermissionCode = 127;

    /**
     * Sent as contentType by both submit methods. loadServerPage compares the server's contentType
     * with the literal "0", which is the same value as textTypeCode.
     */
    private final String voiceTypeCode = "1"; //语音
    private final String textTypeCode = "0"; //文字
    private NoteContentEditText contentEdit;
    private RelativeLayout audioLayout;
    private TextView timeView;
    private ImageView audioDeleteView;
    private View recordAnimView;
    private AnimationDrawable voiceAnimation;
    /**
     * Created lazily in showInputPopup, toggleInputPopup and the text branch of loadServerPage,
     * and wired to popupListener every time. It stays null until the field is first focused or
     * clicked, or until edit data loads.
     */
    private AudioInputDialog inputPopup;
    private TextView wordCountView;
    /**
     * Set only by the radio group's checked listener, so it stays null until a button is checked.
     * loadCostTypes checks the first button as a default.
     */
    private String costTypeNo; //费用形式编号
    /**
     * A non-empty value puts the screen in edit mode. It chooses submitEdit over submitPublish,
     * picks the exit-dialog text, and decides whether loadServerPage fetches anything.
     */
    private String serverNo; //服务编号
    /**
     * Whole seconds. It comes from the server's voice size in edit mode, or from the recorder's
     * float time truncated in onAudioRecorded.
     */
    private int voiceDuration; //语音秒数
    /**
     * Either a local file path from the recorder, or a remote URL that loadServerPage builds by
     * prefixing a fixed media base to the stored name. The play click and submitEdit tell the two
     * apart by the "http" text.
     */
    private String audioPath; //语音地址
    /**
     * Filled from the server in edit mode. Both submit methods overwrite it for a local video with
     * getVideoDuration(video) / 1000; for example, 12500 ms becomes 12.
     */
    private int videoDuration; //视频时长
    public final String publicTextType = "0"; //文字类型
    public final String publicVoiceType = "1"; //语音类型


    @Override
    protected void initView() {
        setSwipeEnabled(false);
        setContentView(R.layout.activity_publish);
        // The load states used in this class are 1 before a request (also set again in
        // loadServerPage's onStart), 3 on completion and 2 on failure.
        setLoadState(1);
        // The navigation click goes through showExitDialog, as a back press does, so leaving from
        // the toolbar also asks for confirmation first.
        setupToolbar(getString(R.string.publish), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        // Registers so that onDataSynEvent receives the VideoImagePathModel posted by the
        // recording flow. onDestroy unregisters.
        EventBus.getDefault().register(this);

        unitGroup = findView(R.id.rg_unit);
        unitView = findView(R.id.tv_unit);
        moneyInput = findView(R.id.et_money);
        mediaRecycler = findView(R.id.recycler_album_video);
        agreementView = findView(R.id.tv_agreement);
        regulationsView = findView(R.id.tv_control_regulations);
        publishButton = findView(R.id.btn_publish);
        contentEdit = findView(R.id.et_service_content);
        audioLayout = findView(R.id.rl_audio_content);
        timeView = findView(R.id.tv_time);
        audioDeleteView = findView(R.id.audio_delete);
        wordCountView = findView(R.id.tv_quantity);
        recordAnimView = findViewById(R.id.id_recoder_anim);

        audioDeleteView.setOnClickListener(this);
        audioLayout.setOnClickListener(this);

        // Reports keyboard visibility changes on the scroll view to onKeyboardHeightChanged, which
        // closes the input popup when the keyboard hides.
        KeyboardHeightObserver keyboardHeightObserver = new KeyboardHeightObserver((ScrollView) findView(R.id.scroll_view));
        keyboardHeightObserver.setListener(this);

        //编辑服务
        serverNo = getIntent().getStringExtra("serverNo");
    }

    @Override
    protected void initData() {
        // Copies the checked button's label into unitView and its tag into costTypeNo. It fires
        // both for the default check in loadCostTypes and for the match in loadServerPage, and the
        // last check wins.
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                unitView.setText(radioButton.getText());
                costTypeNo = (String) radioButton.getTag();
            }
        });

        // The request is asynchronous. loadServerPage is started from its completion so the unit
        // buttons exist before edit data tries to match its unit against them.
        loadCostTypes();

        //文字编辑
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                toggleInputPopup(hasFocus);
            }
        });

        // A click on a field that is already focused raises no new focus event, so clicks also
        // open the popup. showInputPopup does nothing while the popup is already showing.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPopup();
            }
        });


        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 20 minus the current length; for example, 7 characters display "13".
                int quantity = 20 - s.toString().length();
                wordCountView.setText(String.valueOf(quantity));
                // Text is pushed into the popup only while it is hidden. onTextUpdated writes back
                // only while the popup is shown, so each direction is active at a different time
                // and edits do not echo back and forth.
                if (inputPopup != null && !inputPopup.isShowing()) {
                    inputPopup.setContent(s.toString());
                }
            }
        });

        Utils.setPricePoint(moneyInput);

        mediaAdapter = new PublishMediaAdapter(null);
        mediaRecycler.setAdapter(mediaAdapter);
        // Images use four columns. addVideo switches to two columns, and removeMediaItem and
        // addImages switch back to four.
        mediaRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        int spacing = getResources().getDimensionPixelSize(R.dimen._10px2dp);
        mediaRecycler.addItemDecoration(new ItemSpaceDecoration(spacing));
        // The footer tile opens the album or record action sheet built in createAddView.
        mediaAdapter.addFooterView(createAddView());

        mediaRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                PublishMediaAdapter mAdapter = (PublishMediaAdapter) adapter;
                PublishMediaItem mediaItem = (PublishMediaItem) mAdapter.getData().get(position);
                // Type 1 (video) opens PlayVideoActivity with the cover as the thumbnail and the
                // label as the video path. Type 2 (image) opens a preview of every image, starting
                // at the tapped position.
                switch (mAdapter.getItemViewType(position)) {
                    case 1:
                        Intent intent = new Intent(activity, PlayVideoActivity.class);
                        intent.putExtra("thumbnail", mediaItem.getPath());
                        intent.putExtra("videoPath", mediaItem.getLabel());
                        startActivity(intent);
                        break;
                    case 2:
                        // The preview list takes every item's path in adapter order, so its index
                        // lines up with the tapped position.
                        List<PublishMediaItem> images = mAdapter.getData();
                        if (images != null) {
                            ArrayList<String> previewList = new ArrayList<>();
                            for (PublishMediaItem resource : images) {
                                previewList.add(resource.getPath());
                            }
                            Intent previewIntent = new Intent(activity, AlbumPreviewActivity.class);
                            previewIntent.putStringArrayListExtra("paths", previewList);
                            previewIntent.putExtra("item", position);
                            startActivity(previewIntent);
                        }
                        break;
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Only the first item is checked because the list holds either a single
                        // video or only images. Deleting a video asks for confirmation first; an
                        // image is removed at once.
                        PublishMediaItem mediaItem = (PublishMediaItem) mediaAdapter.getData().get(0);
                        if (1 == mediaItem.getItemType()) {
                            TipsUtils.dialogNoCancelTitleAnd2Btn(activity, getString(R.string.title_warmprompt), getString(R.string.delete_video_hint),
                                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    }, getString(R.string.determine), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            removeMediaItem(position);
                                        }
                                    });
                        } else {
                            removeMediaItem(position);
                        }
                        break;
                    // This applies only when the list holds a video. The chosen frame comes back
                    // under requestCoverCode, and onActivityResult puts it into the item's path.
                    case R.id.tv_modify_cover:
                        List<PublishMediaItem> list = mediaAdapter.getData();
                        if (list != null && list.size() >= 1) {
                            if (1 == list.get(0).getItemType()) {
                                Intent coverIntent = new Intent(activity, SelectFrontCoverActivity.class);
                                coverIntent.putExtra("videoPath", list.get(0).getLabel());
                                startActivityForResult(coverIntent, requestCoverCode);
                            }
                        }
                        break;
                }
            }
        });

        agreementView.setOnClickListener(this);
        regulationsView.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        // Mirrors the cursor into the popup only while the popup is hidden, for the same no-echo
        // reason as the text watcher.
        contentEdit.addOnSelectionChangedListener(new NoteContentEditText.SelectionListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                System.out.println("光标位置：" + selStart);
                if (inputPopup != null && !inputPopup.isShowing()) {
                    inputPopup.setSelection(selStart, selEnd);
                }
            }
        });
    }

    /**
     * Reloads the cost types, which on success chains into loadServerPage again.
     */
    @Override
    protected void onRetry() {
        loadCostTypes();
    }

    private void loadCostTypes() {
        APIListener<GetServerCostTypeListResp> listener = new APIListener<GetServerCostTypeListResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(GetServerCostTypeListResp result) {
                // Marks the page as loaded before the buttons are built.
                PublishActivity.this.setLoadState(3);
                List<GetServerCostTypeListResp.costTypeListBean> costTypeList = result.getCostTypeList();
                if (costTypeList != null) {
                    for (GetServerCostTypeListResp.costTypeListBean bean : costTypeList) {
                        RadioButton radioButton = new RadioButton(activity);
                        // Each button wraps its width, fills the group's height, has an 8dp left
                        // margin, 8dp left and 25dp right padding, and 12sp text.
                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(Utils.dip2px(activity, 8), 0, 0, 0);
                        radioButton.setLayoutParams(lp);
                        radioButton.setPadding(Utils.dip2px(activity, 8), 0, Utils.dip2px(activity, 25), 0);
                        radioButton.setText(bean.getTypeName());
                        radioButton.setButtonDrawable(R.drawable.myradiobutton);
                        radioButton.setTextColor(getResources().getColorStateList(R.color.color_radiobutton));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        // The tag carries the cost type number that the checked listener and the
                        // edit-mode unit match both read.
                        radioButton.setTag(bean.getCostTypeNo());
                        unitGroup.addView(radioButton);
                    }

                    // Checking the first button fires the checked listener, so costTypeNo has a
                    // value even if the user never taps a unit.
                    if (unitGroup.getChildCount() >= 1) {
                        ((RadioButton) unitGroup.getChildAt(0)).setChecked(true);
                    }
                }
                // The service's own unit is checked once the buttons exist, after the default.
                loadServerPage();
            }

            @Override
            public void onFail(String message, String code) {
                // On failure loadServerPage is not started, so a retry reruns both requests in
                // order.
                PublishActivity.this.setLoadState(2);
            }
        };
        ServerEditApi.getInstance().getServerCostTypeList(activity, "2", listener);
    }

    /**
     * Removes the tapped item. When the footer is gone, which happens after a video or after six
     * images, it resets the grid to four columns and adds the footer back; for example, removing
     * one of six images leaves five and shows the add tile again.
     */
    private void removeMediaItem(int position) {
        mediaAdapter.remove(position);
        if (mediaAdapter.getFooterLayoutCount() <= 0) {
            mediaRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
            mediaAdapter.addFooterView(createAddView());
        }
    }

    /**
     * Runs only in edit mode. It fetches the stored service and prefills the content, amount, unit
     * and media.
     */
    private void loadServerPage() {
        if (!TextUtils.isEmpty(serverNo)) {
            APIListener<EditServerPageResp> listener = new APIListener<EditServerPageResp>() {
                @Override
                public void onStart() {
                    PublishActivity.this.setLoadState(1);
                }

                @Override
                public void onComplete(EditServerPageResp result) {
                    PublishActivity.this.setLoadState(3);
                    // A contentType of "0" means text. The popup is created here so the loaded
                    // text can be mirrored into it. Setting the text fires afterTextChanged, which
                    // refreshes the counter, and the cursor is placed at the end.
                    if ("0".equals(result.getContentType())) {
                        audioLayout.setVisibility(View.GONE);
                        contentEdit.setVisibility(View.VISIBLE);
                        wordCountView.setVisibility(View.VISIBLE);

                        if (inputPopup == null) {
                            inputPopup = new AudioInputDialog(activity);
                            inputPopup.setListener(popupListener);
                        }

                        contentEdit.setText(result.getContent());
                        contentEdit.setSelection(result.getContent().length());
                    } else {
                        // Voice mode stores the duration and builds a remote audioPath. Durations
                        // below 10 get a leading zero, so 7 displays "07".
                        audioLayout.setVisibility(View.VISIBLE);
                        contentEdit.setVisibility(View.GONE);
                        wordCountView.setVisibility(View.GONE);

                        voiceDuration = result.getVoiceSize(); //音频时长
                        audioPath = "http://media.example/" + result.getContent(); //音频地址
                        String timeStr = voiceDuration < 10 ? "0" + voiceDuration : "" + voiceDuration;
                        timeView.setText(getResources().getString(R.string.time, timeStr));
                    }

                    // Checks each button whose tag equals the stored unit, which overrides the
                    // default first-button check made in loadCostTypes.
                    moneyInput.setText(result.getAmount()); //设置金额
                    String unit = result.getUnit();
                    for (int i = 0; i < unitGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) unitGroup.getChildAt(i);
                        Object tag = radioButton.getTag();
                        if (tag.equals(unit)) {
                            radioButton.setChecked(true);
                        }
                    }

                    // A coverType of "0" means images, stored as one "|"-separated string; for
                    // example, "a.jpg|b.jpg" becomes two prefixed URLs. Any other value means a
                    // video, which is added only when both the video and its cover name are
                    // present.
                    if (!TextUtils.isEmpty(result.getCoverType())) {
                        if ("0".equals(result.getCoverType())) {
                            String imageStrs = result.getImages();
                            if (!TextUtils.isEmpty(imageStrs)) {
                                String[] imagearr = imageStrs.split("\\|");
                                List<String> imageList = new ArrayList<String>();
                                for (String imageStr : imagearr) {
                                    imageList.add("http://media.example/" + imageStr);
                                }
                                addImages(imageList);
                            }
                        } else {
                            String video = result.getVideo();
                            String videoImage = result.getVideoImage();
                            // Stored even if the video is not added. submitEdit keeps this value
                            // when the video is still remote.
                            videoDuration = result.getVideoSize();//视频时长
                            if (!TextUtils.isEmpty(video) && !TextUtils.isEmpty(videoImage)) {
                                addVideo("http://media.example/" + videoImage, "http://media.example/" + video);
                            }
                        }
                    }
                }

                @Override
                public void onFail(String message, String code) {
                    PublishActivity.this.setLoadState(2);
                }
            };
            ServerEditApi.getInstance().getEditServerPage(activity, serverNo, listener);
        }
    }

    /**
     * Inflates the footer tile. Its add icon opens an action sheet with an album item and a bottom
     * button that starts recording.
     */
    @NonNull
    private View createAddView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View addView = layoutInflater.inflate(R.layout.publish_add_view, null);
        ImageView addImage = addView.findViewById(R.id.iv_add);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the album item opens the image picker and the bottom button starts the
                // recorder; cancelling the sheet (back, a tap outside) does neither. The bottom
                // label changes once the list from mediaAdapter.getData() has items.
                final boolean[] cancelled = {false};
                new ActionSheetDialog.Builder(PublishActivity.this)
                        .setStyle(R.style.IOSActionSheetStyleCustom)
                        .setItems(new CharSequence[]{getString(R.string.phone_ablum)})
                        .setTitle(getString(R.string.shoot))
                        .setCancelButtonTitle(mediaAdapter.getData().size() > 0 ? getString(R.string.take_a_picture)
                                : getString(R.string.photo_or_video))
                        .setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(ActionSheetDialog dialog, int position, ActionSheetDialog.Item item) {
                                // Clears the dismiss listener before opening the picker, so that
                                // dismissing the sheet after an item pick does not also start
                                // recording.
                                dialog.setOnDismissListener(null);
                                openImagePicker();
                            }
                        })
                        .setOnDismissListener(new ActionSheetDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(ActionSheetDialog dialog) {
                                // The flag is a one-element array because an anonymous class can
                                // capture only effectively final locals. The cancel listener,
                                // attached to the shown dialog, sets it.
                                if (!cancelled[0]) {
                                    startRecording();
                                }
                            }
                        }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelled[0] = true;
                            }
                        });
            }
        });
        return addView;
    }

    /**
     * Needs camera, storage and audio permissions. When they are granted after a request, the
     * annotation runs this method again. Its results do not come back through onActivityResult;
     * they arrive as a VideoImagePathModel event in onDataSynEvent.
     */
    @AfterPermissionGranted(requestRecordCode)
    private void startRecording() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(activity, RecordingActivity.class);
            // isRecord is true only while the list from mediaAdapter.getData() is empty.
            intent.putExtra("isRecord", mediaAdapter.getData().size() > 0 ? false : true);
            startActivity(intent);
        } else {
            /* 没有申请过权限，现在去申请 */
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), requestRecordCode, perms);
        }
    }

    /**
     * Configures the shared ImagePicker instance before each launch. The focus box is the screen
     * width minus 30dp, with a height of 0.618 times that. For example, on a 1080px screen where
     * 30dp is 90px, the box is 990 by 611 and the output is 1080 by 667.
     */
    private void openImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(screenWidth - Utils.dip2px(activity, 30));
        imagePicker.setFocusHeight((int) ((screenWidth - Utils.dip2px(activity, 30)) * 0.618));
        imagePicker.setOutPutX(screenWidth);
        imagePicker.setOutPutY((int) (screenWidth * 0.618));

        imagePicker.setMultiMode(true);
        // The limit is six minus the length of mediaAdapter.getData(). For example, 4 when 2 items are
        // shown.
        imagePicker.setSelectLimit(6 - mediaAdapter.getData().size()); //设置多选数量
        Intent intent = new Intent(this, ImageGridActivity.class);
        // This request code must match the check in onActivityResult.
        startActivityForResult(intent, 0x138);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker reports success with ImagePicker.RESULT_CODE_ITEMS rather than RESULT_OK, so
        // both that code and the request code are checked.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 0x138) {
            if (data != null) {
                // The picked items come back under ImagePicker.EXTRA_RESULT_ITEMS.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ArrayList<String> resultPaths = new ArrayList<String>();
                // Only file paths are passed on; addImages cuts the list to the free slots.
                for (ImageItem image : images) {
                    resultPaths.add(image.path);
                }
                addImages(resultPaths);
            }
        } else if (requestCoverCode == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                List<PublishMediaItem> publishList = mediaAdapter.getData();
                if (publishList != null && publishList.size() > 0) {
                    if (1 == publishList.get(0).getItemType()) {
                        //更换封面
                        publishList.get(0).setPath(data.getStringExtra("videoImage"));
                        mediaAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestAuthCode == requestCode && resultCode == RESULT_OK) {
            //认证返回继续发布
            submitPublish();
        }
        // The superclass runs after this class has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends image items up to six in total. For example, with 4 shown and 3 picked there are 2
     * free slots, so only the first two are added; with six already shown nothing is added. The
     * grid is reset to four columns first because a video may have left it at two.
     */
    private void addImages(List<String> resultPaths) {
        List<PublishMediaItem> currentItems = mediaAdapter.getData();
        List<PublishMediaItem> imageItems = new ArrayList<PublishMediaItem>();

        mediaRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        if (currentItems == null) {
            for (String imagePath : resultPaths) {
                imageItems.add(new PublishMediaItem(2, imagePath, imagePath));
            }
            mediaAdapter.setNewData(imageItems);
        } else {
            int itemCount = currentItems.size();
            if (itemCount < 6) {
                int freeSlots = 6 - itemCount;
                if (freeSlots >= resultPaths.size()) {
                    for (String imagePath : resultPaths) {
                        imageItems.add(new PublishMediaItem(2, imagePath, imagePath));
                    }
                } else {
                    for (int i = 0; i < freeSlots; i++) {
                        String imagePath = resultPaths.get(i);
                        imageItems.add(new PublishMediaItem(2, imagePath, imagePath));
                    }
                }
                mediaAdapter.addData(imageItems);
            }
        }

        // When currentItems holds six or more, the add tile is removed so no more can be picked.
        if (mediaAdapter.getData() != null && currentItems.size() >= 6) {
            mediaAdapter.removeAllFooterView();
        }
    }

    /**
     * A video replaces the whole list with one type-1 item in a two-column grid and removes the
     * add tile, so nothing else can be added until the video is deleted.
     */
    private void addVideo(String coverPath, String videoPath) {
        mediaRecycler.setLayoutManager(new GridLayoutManager(activity, 2));

        List<PublishMediaItem> videoItems = new ArrayList<PublishMediaItem>();
        videoItems.add(new PublishMediaItem(1, coverPath, videoPath));
        mediaAdapter.setNewData(videoItems);
        mediaAdapter.removeAllFooterView();
    }

    /**
     * Receives what the recording flow posts, on the main thread. For a video, it takes a frame,
     * saves it as an image and uses that as the cover. For a photo, it adds the single path
     * through addImages, which applies the six-item cap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(VideoImagePathModel model) throws IOException {
        if (model != null) {
            if (model.isVideo()) {
                // Frame extraction and the gallery save both run on the UI thread because of
                // ThreadMode.MAIN.
                Bitmap bitmap = extractVideoFrame(model.getVideoPath());
                String saveImagePath = Utils.saveImageToGallery(this, bitmap);
                addVideo(saveImagePath, model.getVideoPath());
            } else {
                ArrayList<String> resultPaths = new ArrayList<String>();
                resultPaths.add(model.getIamgePath());
                addImages(resultPaths);
            }
        }
    }

    /**
     * 通过获取视频帧，生成图片
     */
    private Bitmap extractVideoFrame(String path) throws IOException {
        // The retriever is released as soon as the frame is taken. The no-argument getFrameAtTime
        // lets the retriever pick a representative frame.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);

        Bitmap bitmap = retriever.getFrameAtTime();
        retriever.release();

        return bitmap;
    }

    /**
     * Creates the popup if needed. While it is already showing, nothing happens, so show is not
     * called a second time.
     */
    public void showInputPopup() {
        if (inputPopup == null) {
            inputPopup = new AudioInputDialog(activity);
            inputPopup.setListener(popupListener);
        }
        if (!inputPopup.isShowing()) {
            checkPopupPermission();
        }
    }

    /**
     * Shows the popup once storage and audio permissions are held; otherwise it requests them, and
     * the annotation calls this method again after a grant. It expects inputPopup to have been
     * created by its callers.
     */
    @AfterPermissionGranted(requestAudioPermissionCode)
    private void checkPopupPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            inputPopup.show();
        } else {
            /* 没有申请过权限，现在去申请 */
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), requestAudioPermissionCode, perms);
        }
    }

    /**
     * Connects the popup to the screen. Typed edits flow back into the field, and a finished
     * recording switches the form to voice mode.
     */
    AudioInputDialog.Listener popupListener = new AudioInputDialog.Listener() {
        @Override
        public void onTextUpdated(String content, int selStart, int selEnd) {
            // Writes only while the popup is showing, which is the counterpart of the hidden-only
            // checks in the text and selection listeners.
            if (inputPopup != null && inputPopup.isShowing()) {
                contentEdit.setText(content);
                contentEdit.setSelection(selStart, selEnd);
            }
        }

        @Override
        public void onAudioRecorded(float time, String path) {
            // Hiding contentEdit is what later makes both submit methods treat the content as
            // voice.
            audioLayout.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
            wordCountView.setVisibility(View.GONE);

            // The recorder time is truncated, so 7.8 becomes 7 and displays as "07". Any running
            // playback animation is stopped and the icon is reset.
            voiceDuration = (int) time; //音频时长
            String timeStr = voiceDuration < 10 ? "0" + voiceDuration : "" + voiceDuration;
            audioPath = path; //音频地址
            timeView.setText(getResources().getString(R.string.time, timeStr));
            recordAnimView.setBackgroundResource(R.drawable.fw_yuyinbf_white);
            if (voiceAnimation != null) {
                voiceAnimation.stop();
                voiceAnimation = null;
            }
        }
    };

    /**
     * Called on focus changes. True runs the permission check and shows the popup; false dismisses
     * it only if it is showing.
     */
    public void toggleInputPopup(boolean isShow) {
        if (inputPopup == null) {
            inputPopup = new AudioInputDialog(activity);
            inputPopup.setListener(popupListener);
            if (!TextUtils.isEmpty(serverNo)) {
            }
        }

        if (isShow) {
            checkPopupPermission();
        } else if (inputPopup.isShowing()) {
            inputPopup.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the voice item toggles playback. A local file that no longer exists sends
            // the form back to text mode. Otherwise a playing clip pauses, a paused clip resumes,
            // and anything else starts fresh.
            case R.id.rl_audio_content:
                if (!TextUtils.isEmpty(audioPath)) {
                    // A path containing "http" anywhere is treated as remote and skips the file
                    // check.
                    if (!new File(audioPath).exists() && audioPath.indexOf("http") == -1) {
                        TipsUtils.showShortSnackbar(publishButton, getString(R.string.audio_file_no_exists));

                        audioLayout.setVisibility(View.GONE);
                        contentEdit.setVisibility(View.VISIBLE);
                        wordCountView.setVisibility(View.VISIBLE);
                        MediaPlayerManager.release();
                        break;
                    }
                    if (MediaPlayerManager.isPlaying()) {
                        MediaPlayerManager.pause();
                        recordAnimView.setBackgroundResource(R.drawable.fw_yuyinbf_white);
                        if (voiceAnimation != null) {
                            voiceAnimation.stop();
                            voiceAnimation = null;
                        }
                        break;
                    } else if (MediaPlayerManager.isPause()) {
                        MediaPlayerManager.resume();
                        recordAnimView.setBackgroundResource(R.drawable.play_anim);
                        voiceAnimation = (AnimationDrawable) recordAnimView.getBackground();
                        voiceAnimation.start();
                        break;
                    }
                    // play_anim must be an AnimationDrawable for this cast. The animation starts
                    // before playback and is stopped by the completion or error callback.
                    recordAnimView.setBackgroundResource(R.drawable.play_anim);
                    voiceAnimation = (AnimationDrawable) recordAnimView.getBackground();
                    voiceAnimation.start();
                    MediaPlayerManager.playSound(audioPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            recordAnimView.setBackgroundResource(R.drawable.fw_yuyinbf_white);
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation = null;
                            }

                        }
                    }, new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning true marks the error as handled, so the completion
                            // listener is not called as well.
                            mp.release();

                            recordAnimView.setBackgroundResource(R.drawable.fw_yuyinbf_white);
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation = null;
                            }
                            return true;
                        }
                    });
                }
                break;
            case R.id.audio_delete:
                // Returns to text mode, stops playback and deletes the local file. For a remote
                // URL there is no local file, so nothing is deleted.
                audioLayout.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                wordCountView.setVisibility(View.VISIBLE);
                MediaPlayerManager.release();
                if (!TextUtils.isEmpty(audioPath)) {
                    new File(audioPath).delete();
                }

                break;
            case R.id.tv_agreement:
                // The "type" extra tells WebViewActivity which page to show.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("type", "agreement");
                startActivity(intent);
                break;
            case R.id.tv_control_regulations:
                Intent regulationsIntent = new Intent(activity, WebViewActivity.class);
                regulationsIntent.putExtra("type", "control_regulations");
                startActivity(regulationsIntent);
                break;
            case R.id.btn_publish:
                // Stops any playback and resets the icon before submitting, then chooses edit or
                // publish by whether serverNo is set.
                MediaPlayerManager.release();
                recordAnimView.setBackgroundResource(R.drawable.fw_yuyinbf_white);
                if (voiceAnimation != null) {
                    voiceAnimation.stop();
                    voiceAnimation = null;
                }

                if (TextUtils.isEmpty(serverNo)) {
                    submitPublish();
                } else {
                    submitEdit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form in order: content, then amount, then media. Each failure shows a snackbar
     * and returns before any request is sent. Unlike submitPublish, it accepts remote audio and
     * video left over from loadServerPage.
     */
    private void submitEdit() {
        String contentType;
        String content = "";
        if (contentEdit.getVisibility() == View.GONE) {
            contentType = voiceTypeCode;

            // Voice passes if audioPath starts with "http", or if it is a local file that exists.
            // A missing local file reverts the form to text mode.
            if (TextUtils.isEmpty(audioPath)
                    || (!audioPath.startsWith("http") && !new File(audioPath).exists())) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.audio_file_no_exists));

                audioLayout.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                wordCountView.setVisibility(View.VISIBLE);
                MediaPlayerManager.release();
                return;
            }
        } else {
            contentType = textTypeCode;
            content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_no_content));
                return;
            }
        }

        String moneyStr = moneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(moneyStr)) {
            TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_amount_empty));
            return;
        } else {
            // Text that cannot be parsed keeps 0 and gets the zero-amount message; for example,
            // "abc" parses to nothing and "0.00" gives 0, and both are rejected.
            float money = 0;
            try {
                money = Float.parseFloat(moneyStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (money <= 0) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_amount_zero));
                return;
            }
        }

        List<PublishMediaItem> mediaItemList = mediaAdapter.getData();
        String coverType = "";
        String videoImage = "";
        String video = "";
        List<String> images = new ArrayList<String>();
        // With no media, coverType stays "" and the image list stays empty. Images send every
        // path, whether local or remote.
        if (mediaItemList != null && mediaItemList.size() > 0) {
            PublishMediaItem mediaItem = mediaItemList.get(0);
            if (2 == mediaItem.getItemType()) {
                coverType = "0";
                images.clear();
                for (PublishMediaItem item : mediaItemList) {
                    images.add(item.getPath());
                }
            } else {
                coverType = "1";
                videoImage = mediaItem.getPath();
                video = mediaItem.getLabel();
                if (TextUtils.isEmpty(video)
                        || TextUtils.isEmpty(videoImage)) {
                    TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_video_empty));
                    return;
                }

                // For a local video, both files must exist and the duration is measured again. For
                // a remote video, the server duration is kept and only a local cover is checked
                // for existence.
                if (!video.startsWith("http")) {
                    if (!new File(video).exists()
                            || !new File(videoImage).exists()) {
                        TipsUtils.showShortSnackbar(publishButton, getString(R.string.video_file_no_exists));
                        return;
                    }
                    videoDuration = getVideoDuration(video) / 1000;
                } else {
                    if (!videoImage.startsWith("http") && !new File(videoImage).exists()) {
                        TipsUtils.showShortSnackbar(publishButton, getString(R.string.video_image_no_exists));
                        return;
                    }
                }
            }
        }

        // Shows loading on start and hides it on stop. Success shows a snackbar and closes the
        // screen; failure only shows the server message.
        APIListener<BaseResp> listener = new APIListener<BaseResp>() {
            @Override
            public void onStart() {
                showLoading(true, false);
            }

            @Override
            public void onComplete(BaseResp result) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.editserver_ok));
                finish();
            }

            @Override
            public void onFail(String message, String code) {
                TipsUtils.showShortSnackbar(publishButton, message);
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }
        };

        ServerEditApi.getInstance().editServer(activity, serverNo, contentType, content, voiceDuration,
                moneyStr, costTypeNo, coverType, videoDuration, audioPath, videoImage, video, images, listener);

    }


    /**
     * Same validation as submitEdit, but stricter: the audio, video and cover must all be existing
     * local files, with no "http" allowance.
     */
    private void submitPublish() {
        String contentType;
        String content = "";
        if (contentEdit.getVisibility() == View.GONE) {
            contentType = voiceTypeCode;

            if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.audio_file_no_exists));

                audioLayout.setVisibility(View.GONE);
                contentEdit.setVisibility(View.VISIBLE);
                wordCountView.setVisibility(View.VISIBLE);
                MediaPlayerManager.release();
                return;
            }
        } else {
            contentType = textTypeCode;
            content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_no_content));
                return;
            }
        }

        String moneyStr = moneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(moneyStr)) {
            TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_amount_empty));
            return;
        } else {
            float money = 0;
            try {
                money = Float.parseFloat(moneyStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (money <= 0) {
                TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_amount_zero));
                return;
            }
        }

        List<PublishMediaItem> mediaItemList = mediaAdapter.getData();
        String coverType = "";
        String videoImage = "";
        String video = "";
        List<String> images = new ArrayList<String>();
        if (mediaItemList != null && mediaItemList.size() > 0) {
            PublishMediaItem mediaItem = mediaItemList.get(0);
            if (2 == mediaItem.getItemType()) {
                coverType = "0";
                images.clear();
                for (PublishMediaItem item : mediaItemList) {
                    images.add(item.getPath());
                }
            } else {
                coverType = "1";
                videoImage = mediaItem.getPath();
                video = mediaItem.getLabel();
                if (TextUtils.isEmpty(video)
                        || TextUtils.isEmpty(videoImage)) {
                    TipsUtils.showShortSnackbar(publishButton, getString(R.string.service_video_empty));
                    return;
                }

                if (!new File(video).exists()
                        || !new File(videoImage).exists()) {
                    TipsUtils.showShortSnackbar(publishButton, getString(R.string.video_file_no_exists));
                    return;
                }
                videoDuration = getVideoDuration(video) / 1000;
            }
        }

        APIListener<BaseResp> listener = new APIListener<BaseResp>() {
            @Override
            public void onStart() {
                showLoading(true, false);
            }

            @Override
            public void onComplete(BaseResp result) {
                Toast.makeText(activity, R.string.publish_ok, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(String message, String code) {
                // When the failure code matches the one checked, it opens AuthenticationActivity
                // under requestAuthCode. A RESULT_OK return then calls submitPublish again with
                // the form as it stands. The message is shown in either case.
                if ("C000020".equals(code)) {
                    Intent intent = new Intent(activity, AuthenticationActivity.class);
                    startActivityForResult(intent, requestAuthCode);
                }
                TipsUtils.showShortSnackbar(publishButton, message);
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }
        };

        ServerEditApi.getInstance().publishService(activity, contentType, content, voiceDuration,
                moneyStr, costTypeNo, coverType, videoDuration, audioPath, videoImage, video, images, listener);
    }

    /**
     * Returns the duration in milliseconds by preparing a MediaPlayer on the file. It returns 0
     * for an empty or missing path or on an IOException, and the player is released in finally
     * either way.
     */
    private int getVideoDuration(String videoPath) {
        int duration = 0;
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
        }
        return duration;
    }

    /**
     * Only the hide event matters: an open popup is dismissed when the keyboard goes away.
     */
    @Override
    public void onKeyboardHeightChanged(boolean show, int height) {
        if (!show && inputPopup != null && inputPopup.isShowing()) {
            inputPopup.dismiss();
        }
    }

    /**
     * Pauses playback so it does not go on in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayerManager.pause();
    }

    /**
     * Releases the player and resets the icon on every resume, including the first, so returning
     * from another screen never resumes an old clip.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MediaPlayerManager.release();
        recordAnimView.setBackgroundResource(R.drawable.fw_yuyinbf_white);
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation = null;
        }
    }

    /**
     * The message depends on whether serverNo is set. Confirming finishes the screen and drops
     * unsaved input; cancel only closes the dialog.
     */
    private void showExitDialog() {
        TipsUtils.dialogNoCancelTitleAnd2Btn(activity, getString(R.string.title_warmprompt),
                TextUtils.isEmpty(serverNo) ? getString(R.string.publish_service_back_hint) : getString(R.string.edit_service_back_hint),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Does not call super, so back can leave only through the confirm dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Unregisters from EventBus, matching the registration in initView, and releases the shared
     * player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MediaPlayerManager.release();
    }
}
