/*
 * Collects a complaint or suggestion: the user opens a collapsible radio list to pick a problem
 * type, writes comments, and attaches up to five photos through the ImagePicker grid. The toolbar
 * menu item checks the network, the type and the text, then either submits at once or runs
 * UploadPhotosTask. That task saves each photo into a cache directory off the main thread, uploads
 * the files, and passes the returned URLs to submitComplaint. submitComplaint turns the displayed
 * type title into a numeric flag, joins the URLs with "|", and closes the screen after a
 * successful response. selectedPhotos is shared by the grid adapter, the picker result handler,
 * the delete dialog and the upload task.
 */
package com.welsalia.trip.act.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.adapter2.ImageGridAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.common.GlideImageLoader;
import com.talnetor.androidutils.api.MessageApi;
import com.talnetor.androidutils.api.UploadApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.UploadFileResp;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.PictureUtil;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComplaintsSuggestionsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout problemTypesLayout; // 问题类型
    private TextView problemTypesTitle; // 问题类型标题
    private RadioGroup problemTypesGroup; // 选择类型按钮
    private EditText commentsEdit; // 宝贵意见
    private GridView imageGridView; // 图片展示
    private ImageGridAdapter photoAdapter;
    /**
     * Set when a radio button is checked. submitComplaint reads the title text instead of this
     * field.
     */
    private String selectedProblemType; // 选择的问题类型
    private Animation rotateAnim, rotateReverseAnim; // 旋转动画
    private ImageView triangleImage; // 问题类型右侧三角形

    /**
     * Limits both the picker's selection count and the grid click handling.
     */
    private final int maxPhotoCount = 5; // 上传照片最大数量
    private UploadPhotosTask uploadTask;

    /**
     * Local file paths of the attached photos, in grid order; deletion removes by grid position,
     * so the indexes must match the adapter's cells.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * 投诉建议界面入口函数
     *
     * @param context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ComplaintsSuggestionsActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.complaints_suggestions_layout);
        // rotateAnim turns the triangle when the type list opens and rotateReverseAnim turns it
        // back when the list closes; both are started from onClick and from the check listener.
        rotateAnim = AnimationUtils.loadAnimation(TalneTorApplication.getAppContext(), R.anim.card_type_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setFillAfter(true); // 停留在最后一帧的画面
        // 反向旋转的动画
        rotateReverseAnim = AnimationUtils.loadAnimation(TalneTorApplication.getAppContext(), R.anim.card_type_rotate2);
        rotateReverseAnim.setInterpolator(new LinearInterpolator());
        rotateReverseAnim.setFillAfter(true); // 停留在最后一帧的画面
        triangleImage = (ImageView) findViewById(R.id.problem_type_triangle);
        problemTypesLayout = (RelativeLayout) findViewById(R.id.problem_types_rl);
        problemTypesTitle = (TextView) findViewById(R.id.problem_types_title);
        commentsEdit = findView(R.id.valuable_comments);
        problemTypesGroup = (RadioGroup) findViewById(R.id.problem_types_group);
        problemTypesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Finds the checked button by id. Every child of the group is cast to RadioButton,
                // so a child of any other kind would throw here. On a match the list collapses and
                // the comments editor comes back, just as a second tap on the header would do.
                for (int i = 0; i < problemTypesGroup.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                    if (rb.getId() == checkedId) {
                        selectedProblemType = rb.getText().toString();
                        // Replacing the placeholder title is what the submit check relies on to
                        // know a type was chosen.
                        problemTypesTitle.setText(selectedProblemType);
                        problemTypesGroup.setVisibility(View.GONE);
                        commentsEdit.setVisibility(View.VISIBLE);
                        triangleImage.startAnimation(rotateReverseAnim);
                    }
                }
            }
        });
        problemTypesLayout.setOnClickListener(this);
        imageGridView = findView(R.id.image_grid_view);
        photoAdapter = new ImageGridAdapter(selectedPhotos, this, R.layout.problem_photo_item_layout, 6);
        imageGridView.setAdapter(photoAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the photo count is the cell after the last photo. For example,
                // with 2 photos position 2 opens the picker. With 5 photos, position 5 fails the
                // first test and shows the limit tip. Tapping an existing photo does nothing.
                if (position == selectedPhotos.size() && position < maxPhotoCount) {
                    openImagePicker();
                } else if (position == maxPhotoCount) {
                    TipsUtils.showShortSnackbar(imageGridView, getString(R.string.picture_at_most));
                }
            }
        });
        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only photo cells offer deletion; the final position is captured so the confirm
                // button removes that same index.
                if (position < selectedPhotos.size()) {
                    new AlertDialog.Builder(activity).setTitle(getString(R.string.delPic)).setMessage(getString(R.string.confirmDelPic))
                            .setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedPhotos.remove(position);
                            photoAdapter.notifyDataSetChanged();
                        }
                    }).create().show();
                }
                return false;
            }
        });
    }

    /**
     * 打开图片选择器
     */
    public void openImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(true);
        // Allows only the remaining slots, e.g. 3 attached gives a limit of 2. This method is only
        // reached from the add cell when fewer than five photos are attached, so the limit is at
        // least 1.
        imagePicker.setSelectLimit(maxPhotoCount - selectedPhotos.size()); // 选中数量
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); // 矩形
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 312 is the one onActivityResult checks.
        startActivityForResult(intent, 312);
    }

    @Override
    public void initData() {
        setTitleWithMenu(getString(R.string.my_poinion_feedback), new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Checks run in a fixed order: network first, then problem type, then comment
                // text; the first failure shows a snackbar and nothing is sent.
                if (Utils.isNetworkAvailable(activity)) {
                    // The title still showing the placeholder string means no radio button has
                    // been checked yet.
                    if (getString(R.string.problem_types).equals(problemTypesTitle.getText().toString())) {
                        TipsUtils.showShortSnackbar(imageGridView, getString(R.string.please_select));
                    } else if (TextUtils.isEmpty(commentsEdit.getText().toString())) {
                        TipsUtils.showShortSnackbar(imageGridView, getString(R.string.valuable_comments));
                    } else {
                        // With photos attached they must be uploaded first so their URLs can go
                        // into the submission; otherwise submitComplaint gets null and sends an
                        // empty image string.
                        if (selectedPhotos != null && selectedPhotos.size() > 0) {
                            uploadTask = new UploadPhotosTask();
                            uploadTask.execute();
                        } else {
                            submitComplaint(null);
                        }
                    }
                } else {
                    TipsUtils.showShortSnackbar(imageGridView, getString(R.string.not_network));
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problem_types_rl:
                // The type list and the comments editor are toggled together, so only one of them
                // is visible at a time.
                if (problemTypesGroup.getVisibility() == View.VISIBLE) {
                    triangleImage.startAnimation(rotateReverseAnim);
                    problemTypesGroup.setVisibility(View.GONE);
                    commentsEdit.setVisibility(View.VISIBLE);
                } else {
                    triangleImage.startAnimation(rotateAnim);
                    problemTypesGroup.setVisibility(View.VISIBLE);
                    commentsEdit.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交投诉建议
     */
    public void submitComplaint(List<String> photoUrls) {
        // This local shadows the field and takes the type from the title text. order_problem maps
        // to "3", server_problem to "1", and any other title to "2".
        String selectedProblemType = problemTypesTitle.getText().toString();
        String typeFlag;
        if (selectedProblemType.equals(getResources().getString(R.string.order_problem))) {
            typeFlag = "3";
        } else if (selectedProblemType.equals(getResources().getString(R.string.server_problem))) {
            typeFlag = "1";
        } else {
            typeFlag = "2";
        }

        // Joins URLs with "|" and no trailing separator, e.g. [a, b, c] gives "a|b|c"; null or
        // empty input gives "".
        StringBuffer images = new StringBuffer();
        if (photoUrls != null && photoUrls.size() > 0) {
            for (int i = 0; i < photoUrls.size(); i++) {
                if (i == photoUrls.size() - 1) {
                    images.append(photoUrls.get(i));
                } else {
                    images.append(photoUrls.get(i) + "|");
                }
            }
        }

        // The loading indicator shown in onStart is hidden in onStop. Success shows a message and
        // closes the activity; failure shows the server message and keeps the form open.
        MessageApi.getInstance().submitCustomerAdvice(activity, typeFlag, images.toString(), commentsEdit.getText().toString(), new APIListener<BaseResp>() {

            @Override
            public void onStart() {
                showLoading(true, true);
            }

            @Override
            public void onComplete(BaseResp result) {
                handleSubmitResult(result);
            }

            @Override
            public void onFail(String msg, String code) {
                TipsUtils.showShortSnackbar(imageGridView, msg);
            }

            @Override
            public void onStop() {
                showLoading(false, false);
            }

            public void handleSubmitResult(BaseResp result) {
                TipsUtils.showShortSnackbar(imageGridView, getString(R.string.my_submit_sucess));
                finish();
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker's items result for request 312. New paths are appended after the
        // ones already attached.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 312 && data != null) {
            // 添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            List<String> photos = new ArrayList<>();
            for (ImageItem image : images) {
                photos.add(image.path);
            }
            if (photos.size() > 0) {
                selectedPhotos.addAll(photos);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 填充菜单添加到工具栏上
        getMenuInflater().inflate(R.menu.menu_complaints, menu);
        return true;
    }

    /**
     * Runs in three steps. onPreExecute on the main thread sizes the arrays and picks the
     * directory. doInBackground saves the files. onPostExecute starts the upload.
     */
    class UploadPhotosTask extends AsyncTask<Void, Void, Void> {
        private File[] imageFiles;
        private String[] imageNames;
        private int screenWidth;
        private File cacheDir;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true, true);
            // Arrays are sized to the photo count. If a saved file does not exist, index is not
            // advanced, so the next photo is saved with that index and fills that slot, and
            // trailing slots stay null.
            imageFiles = new File[selectedPhotos.size()];
            imageNames = new String[selectedPhotos.size()];
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Uses the external storage folder when Utils.existSDCard reports a card, otherwise
            // the app's cache directory; the folder is created if missing.
            if (Utils.existSDCard()) {
                cacheDir = new File(Environment.getExternalStorageDirectory() + "/welsalia/Pictures/");
            } else {
                cacheDir = getCacheDir();
            }
            // 如果文件夹不存在，创建该目录
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int index = 0;
            for (String photo : selectedPhotos) {
                // saveImage receives the source path, the slot index, the screen width and the
                // target directory; only a returned file that exists is kept.
                File image = PictureUtil.saveImage(photo, index, screenWidth, cacheDir);
                if (image.exists()) {
                    imageFiles[index] = image;
                    // Keeps the last path segment as the upload name, e.g. "/sdcard/DCIM/a.jpg"
                    // gives "a.jpg".
                    imageNames[index] = photo.substring(photo.lastIndexOf("/") + 1);
                    index++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread once every photo has been processed.
            uploadPhotos(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void uploadPhotos(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loading shown in onPreExecute stays on until this listener's onStop. On success
            // the URL list goes to submitComplaint, which shows its own loading for the second
            // request.
            UploadApi.getInstance().uploadImages(activity, imageFiles, imageNames,
                    "8", new APIListener<UploadFileResp>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(UploadFileResp result) {
                            handleUploadResult(result);
                        }

                        public void handleUploadResult(UploadFileResp result) {
                            List<String> photoUrls = result.getImageUrlList();
                            submitComplaint(photoUrls);
                        }

                        @Override
                        public void onFail(String msg, String code) {
                            TipsUtils.showShortSnackbar(imageGridView, msg);
                        }

                        @Override
                        public void onStop() {
                            showLoading(false, false);
                        }
                    });
        }
    }
}
