/*
 * Previews a just-captured video or photo full screen and lets the user keep or discard it through
 * a ChoiceView. The "is_play" extra picks the mode: true loops the video at "video_path", and
 * false shows the image at "image_path" through Glide. Confirming posts a VideoImagePathModel on
 * the default EventBus with the mode and the matching path, then goes back. For a photo, it first
 * adds the image to MediaStore and requests a media scan. Cancelling deletes the previewed file
 * and goes back. Video playback starts in onResume and stops in onPause and onDestroy.
 */
package com.welsalia.trip.act.publish;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.model.publish.VideoImagePathModel;
import com.talnetor.androidutils.views.ChoiceView;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.EventBus;

public class RecordPlayVideoActivity extends BaseActivity {

    private VideoView videoView;
    private String videoPath;
    /**
     * Besides choosing what is shown, this flag decides which path confirm posts and which file
     * cancel deletes.
     */
    private boolean isPlayMode;
    private ImageView photoView;
    private String imagePath;
    private ChoiceView choiceView;

    @Override
    protected void initView() {
        setSwipeEnabled(false);
        setContentView(R.layout.activity_record_playvideo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("video_path");
        imagePath = intent.getStringExtra("image_path");
        isPlayMode = intent.getBooleanExtra("is_play", false);
    }

    @Override
    protected void initData() {
        // choiceView is also used in onResume, so this method must have run before the first
        // onResume.
        photoView = (ImageView) findViewById(R.id.photo);
        videoView = (VideoView) findViewById(R.id.video_paly);
        choiceView = (ChoiceView) findViewById(R.id.choice);
        choiceView.setCaptureListener(new ChoiceView.CaptureChoiceListener() {
            @Override
            public void onConfirm() {
                VideoImagePathModel event = new VideoImagePathModel();
                event.setVideo(isPlayMode);

                if (!isPlayMode) {
                    File file = new File(imagePath);
                    try {
                        // Adds the image to the MediaStore image collection, titled with the file
                        // name. A FileNotFoundException is only printed, and the event is still
                        // posted.
                        MediaStore.Images.Media.insertImage(getContentResolver(),
                                imagePath, file.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + imagePath)));
                    event.setIamgePath(imagePath);
                } else {
                    event.setVideoPath(videoPath);
                }
                // Subscribers get the isVideo flag plus exactly one path; the path for the other
                // mode is left unset.
                EventBus.getDefault().post(event);
                onBackPressed();
            }

            @Override
            public void onCancel() {
                // Deletes only the file for the current mode, and only if it exists. The result of
                // delete is ignored.
                File file;
                if (isPlayMode) {
                    file = new File(videoPath);
                } else {
                    file = new File(imagePath);
                }
                if (file.exists()) {
                    file.delete();
                }
                onBackPressed();
            }
        });
        if (isPlayMode) {
            videoView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            // Completion sets the same local path again and restarts it.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so nothing is shown to the user.
                    return true;
                }
            });

        } else {
            videoView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // dontAnimate shows the photo without Glide's transition.
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .dontAnimate()
                    .into(photoView);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A new one-shot listener is added on every resume. It removes itself at the first global
        // layout and then calls animateApart(1) once the view has been laid out.
        choiceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                choiceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                choiceView.animateApart(1);
            }
        });
        if (isPlayMode) {
            // The path is set again on each resume because onPause stopped playback.
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPlayMode) {
            videoView.stopPlayback();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPlayMode) {
            videoView.stopPlayback();
        }
    }

}
