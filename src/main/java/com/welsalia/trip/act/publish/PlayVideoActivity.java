/*
 * Plays a video full screen, showing its Glide-loaded thumbnail until the player is prepared. A
 * path starting with "http" is played through the application proxy's URL; a local path is set and
 * started only in onResume. For a remote video, playback starts at once when no network is
 * reported or the network type is 1. Otherwise a dialog lets the user cancel, which finishes, or
 * continue. proxyStarted records that remote playback has begun, so onResume can restart it after
 * onPause stops it. A tap on the thumbnail or the video, or an ACTION_UP reaching the activity,
 * closes the screen.
 */
package com.welsalia.trip.act.publish;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.act.TalneTorApplication;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private ImageView thumbnailView;
    private String thumbnailUrl;
    private String videoPath;
    private ProgressBar progressBar;
    /**
     * Set by playProxiedVideo and never cleared.
     */
    private boolean proxyStarted;

    @Override
    protected void initView() {
        setSwipeEnabled(false);
        setContentView(R.layout.activity_play_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both extras are read here. videoPath is used with startsWith in initData and onResume,
        // so it must be present.
        thumbnailUrl = getIntent().getStringExtra("thumbnail");
        videoPath = getIntent().getStringExtra("videoPath");
        videoView = (VideoView) findViewById(R.id.video_paly);
        thumbnailView = (ImageView) findViewById(R.id.iv_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initData() {
        // Uses the application context, so the request follows the application's lifecycle.
        // thumbnail(0.1f) first shows a version at 10% of full size.
        Glide.with(TalneTorApplication.getAppContext())
                .load(thumbnailUrl)
                .thumbnail(0.1f)
                .into(thumbnailView);


        if (videoPath.startsWith("http")) {
            if (Utils.isNetworkAvailable(this)) {
                // Type 1 plays straight away; any other type asks first with the network_hint
                // dialog.
                if (Utils.getNetworkType(this) == 1) {
                    playProxiedVideo();
                } else {
                    TipsUtils.dialogNoCancelTitleAnd2Btn(this, getString(R.string.title_warmprompt), getString(R.string.network_hint),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, getString(R.string.dialog_continue),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    playProxiedVideo();
                                }
                            });
                }
            } else {
                // With no network reported, playback is still attempted through the proxy, without
                // a prompt.
                playProxiedVideo();
            }
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation hides the cover image and spinner. From then on the info listener
                // shows the spinner only while buffering.
                thumbnailView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == mp.MEDIA_INFO_BUFFERING_START) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else if (what == mp.MEDIA_INFO_BUFFERING_END) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
                mp.start();
                mp.setLooping(true);
            }
        });
        // Restarts by loading the proxy URL of videoPath, even when videoPath is a local path.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                String url = TalneTorApplication.getProxy().getProxyUrl(videoPath);
                videoView.setVideoPath(url);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Shows the thumbnail and spinner again. Returning true marks the error as
                // handled, so VideoView shows no error dialog of its own.
                thumbnailView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                return true;
            }
        });
        thumbnailView.setOnClickListener(this);
        videoView.setOnClickListener(this);
    }

    private void playProxiedVideo() {
        proxyStarted = true;
        String url = TalneTorApplication.getProxy().getProxyUrl(videoPath);
        videoView.setVideoPath(url);
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Videos are reloaded on resume because onPause stops playback: local files every time,
        // remote ones once initData (or the user's answer to its prompt) has started them.
        if (!videoPath.startsWith("http")) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        } else if (proxyStarted) {
            playProxiedVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped here; onResume sets the path again and restarts it.
        videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP closes the screen and consumes the event. Every other action gets the default
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                finish();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
