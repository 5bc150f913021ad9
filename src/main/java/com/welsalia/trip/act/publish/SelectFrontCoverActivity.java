/*
 * Lets the user pick a cover frame for a video and returns the saved image path to the caller. An
 * http path is first downloaded to frame.mp4 in the app's video folder; the local file is then
 * opened with MediaDecoder, and a background thread decodes one evenly spaced thumbnail per grid
 * column. The first thumbnail becomes the selection. Dragging the one-column preview box along the
 * grid maps its position to a time and decodes that frame as the new selection. Loading shows from
 * initView until the first layout after the thumbnails arrive, or until a download fails.
 */
package com.welsalia.trip.act.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsalia.trip.R;
import com.welsalia.trip.adapter3.FramePreviewAdapter;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.common.utils.MediaDecoder;
import com.talnetor.androidutils.api.UpdateApi;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.ChoiceView;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择视频的封面帧Activity
 */
public class SelectFrontCoverActivity extends BaseActivity {

    private String videoPath;
    private ImageView bgImageView;
    private RecyclerView frameList;
    private MediaDecoder mediaDecoder;
    private ChoiceView choiceView;
    private ImageView previewImage;

    private int videoDuration;
    private LinearLayout previewLayout;
    private int previewLeftMargin, previewRightMargin;
    private int dragRange;
    /**
     * Filled on the decoding thread, then handed to the adapter on the UI thread.
     */
    List<Bitmap> frameBitmaps;
    private String localVideoPath;
    private FramePreviewAdapter frameAdapter;

    /**
     * Serves as both the grid span and the number of thumbnails decoded.
     */
    private int columnCount = 5;
    private Bitmap selectedBitmap;

    @Override
    protected void initView() {
        setSwipeEnabled(false);
        setContentView(R.layout.activity_select_front_cover);

        frameList = findView(R.id.recycler);
        bgImageView = findView(R.id.iv_bg);
        choiceView = findView(R.id.choice);
        previewImage = findView(R.id.iv_preview);
        previewLayout = findView(R.id.ll_preview);

        showLoading(true, false);
        videoPath = getIntent().getStringExtra("videoPath");
        frameList.setLayoutManager(new GridLayoutManager(activity, columnCount));

        if (TextUtils.isEmpty(videoPath))
            finish();
    }

    @Override
    protected void initData() {
        frameBitmaps = new ArrayList<Bitmap>();
        frameAdapter = new FramePreviewAdapter(null);
        frameList.setAdapter(frameAdapter);

        // Any path starting with "http", https included, is downloaded; localVideoPath is preset
        // to the target file and replaced by the actual file's path on success.
        if (videoPath.startsWith("http")) {
            String videoRootPath = Utils.getVideoPath(activity);
            localVideoPath = new File(videoRootPath, "frame.mp4").getAbsolutePath();

            UpdateApi.getInstance().downloadUpdate(videoPath, SelectFrontCoverActivity.class, new FileCallback(videoRootPath, "frame.mp4") {
                @Override
                public void onSuccess(File file, Call call, Response response) {
                    localVideoPath = file.getAbsolutePath();
                    initFrameDecoder();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // No video, so no frames: the loading ends with a message and back leaves.
                    showLoading(false, false);
                    TipsUtils.showShortSnackbar(choiceView, getString(R.string.download_failed));
                }
            });
        } else {
            localVideoPath = videoPath;
            initFrameDecoder();
        }

        // The preview box is one column wide. Example: 1080 px screen, 20 dp = 60 px gives 1020 /
        // 5 = 204; with a 30 px right margin, dragRange = 1080 − 30 − 204 = 846.
        int gridWidth = screenWidth - Utils.dip2px(activity, 20);
        int itemWidth = gridWidth / columnCount;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        param.width = itemWidth;
        previewLeftMargin = param.leftMargin;
        previewRightMargin = param.rightMargin;
        previewLayout.setLayoutParams(param);
        dragRange = screenWidth - previewRightMargin - itemWidth;

        previewLayout.setOnTouchListener(new View.OnTouchListener() {
            int startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen X is tracked and reset after each move, so every ACTION_MOVE
                        // shifts the box only by the distance since the previous event.
                        startX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int dx = rawX - startX;
                        int newLeft = v.getLeft() + dx;
                        int newRight = v.getRight() + dx;

                        // The box is kept between the left and right margins with its width
                        // unchanged.
                        if (newLeft < previewLeftMargin) {
                            newLeft = previewLeftMargin;
                            newRight = v.getWidth() + newLeft;
                        }

                        if (newRight > screenWidth - previewRightMargin) {
                            newRight = screenWidth - previewRightMargin;
                            newLeft = newRight - v.getWidth();
                        }

                        // Positions the view directly; its layout params are not updated.
                        v.layout(newLeft, v.getTop(), newRight, v.getBottom());
                        startX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 按滑块位置换算出对应的视频时间
                        int position = (int) (((v.getLeft() + event.getRawX() - startX) * videoDuration) / dragRange);
                        System.out.println("时间：" + position);
                        if (null != mediaDecoder) {
                            mediaDecoder.decodeFrame(position, new MediaDecoder.OnGetBitmapListener() {

                                @Override
                                public void getBitmap(Bitmap bitmap, long timeMs) {
                                    // The decoded frame becomes the selection and fills both the
                                    // small preview and the background.
                                    selectedBitmap = bitmap;
                                    previewImage.setImageBitmap(selectedBitmap);
                                    bgImageView.setImageBitmap(selectedBitmap);
                                }
                            });
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void initFrameDecoder() {
        mediaDecoder = new MediaDecoder(localVideoPath);
        videoDuration = Integer.valueOf(mediaDecoder.getVideoFileLength());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: duration 10000 / 5 = 2000 gives frames at 0, 2000, 4000, 6000 and 8000.
                int interval = videoDuration / columnCount;

                for (int i = 0; i < columnCount; i++) {
                    mediaDecoder.decodeFrame(i * interval, new MediaDecoder.OnGetBitmapListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap, long timeMs) {
                            frameBitmaps.add(bitmap);
                        }
                    });
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With frames, the first becomes the default selection; with none, the
                        // adapter still receives the empty list.
                        if (frameBitmaps.size() > 0) {
                            selectedBitmap = frameBitmaps.get(0);
                            previewImage.setImageBitmap(selectedBitmap);
                            bgImageView.setImageBitmap(selectedBitmap);
                            previewLayout.setBackgroundColor(Color.WHITE);
                        }
                        frameAdapter.setNewData(frameBitmaps);

                        choiceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // The listener removes itself on its first call, so the choice
                                // animation and the end of loading run once.
                                choiceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                choiceView.animateApart(1);

                                showLoading(false, false);
                            }
                        });
                    }
                });
            }
        }).start();

        // Wired after the decoding thread starts, so confirm can arrive before any frame exists,
        // in which case selectedBitmap is still null.
        choiceView.setCaptureListener(new ChoiceView.CaptureChoiceListener() {

            @Override
            public void onConfirm() {
                // The saved path is returned to the caller as "videoImage" with RESULT_OK. With no
                // frame decoded there is no cover, so the screen closes as on cancel.
                if (selectedBitmap == null) {
                    finish();
                    return;
                }
                String imagePath = Utils.saveImageToGallery(SelectFrontCoverActivity.this, selectedBitmap);

                Intent data = new Intent();
                data.putExtra("videoImage", imagePath);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }
}
