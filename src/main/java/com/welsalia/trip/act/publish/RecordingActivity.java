/*
 * Runs a full-screen camera screen that takes a photo on a tap or records an MP4 while the record
 * button is held, then opens RecordPlayVideoActivity with the result. The view setup methods wire
 * the buttons, and each onResume calls openCamera, which picks a lens, starts an orientation
 * listener and, after a short delay, computes the preview rotation and restarts the preview. A
 * recording runs startRecording, then prepareMediaRecorder (unlock the camera, configure, create
 * the file), then start, and stopRecording stops it, releases everything and opens the player or
 * closes the screen. The camera and mediaRecorder fields are shared by all these methods; the
 * release methods null them, so repeated calls from onPause and onStop have no effect. Any
 * VideoImagePathModel posted on the EventBus closes the screen.
 */
package com.welsalia.trip.act.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.model.publish.VideoImagePathModel;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.CameraPreview;
import com.talnetor.androidutils.views.RecordStartView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍照录制小视频界面
 */
public class RecordingActivity extends BaseActivity implements MediaRecorder.OnErrorListener {

    private LinearLayout previewContainer;
    private ImageView switchCameraButton;
    private RecordStartView recordButton;

    private Camera camera;
    private CameraPreview cameraPreview;

    private MediaRecorder mediaRecorder;

    /**
     * Being static, the chosen lens and torch flag carry over to later instances of this screen in
     * the same process; findFrontCameraId and findBackCameraId overwrite isFrontCamera whenever
     * they find a lens.
     */
    private static boolean isFrontCamera = false;
    private static boolean isTorchOn = false;

    /**
     * Set by prepareMediaRecorder to a timestamp-named .mp4, then read by stopRecording to decide
     * whether a clip was captured.
     */
    private String videoPath;

    @Override
    protected void initView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Paired with unregister in onDestroy; while registered, onMessageEvent receives posted
        // VideoImagePathModel events.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_recording);

        previewContainer = (LinearLayout) findViewById(R.id.camera_preview);
        switchCameraButton = (ImageView) findViewById(R.id.iv_switch_camera);
        recordButton = (RecordStartView) findViewById(R.id.record);
        // The flag defaults to true when the caller does not supply "isRecord".
        boolean isRecord = getIntent().getBooleanExtra("isRecord", true);
        recordButton.setRecord(isRecord);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoImagePathModel videoImagePathModel) {

        // The event's content is ignored: any VideoImagePathModel delivered on the main thread
        // closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

        if (Camera.getNumberOfCameras() <= 1) {
            switchCameraButton.setVisibility(View.GONE);
        } else {
            switchCameraButton.setVisibility(View.VISIBLE);
        }

        switchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while recording. The current camera is released first because
                // switchCamera opens the other lens and overwrites the camera field without
                // releasing it.
                if (!isRecording) {
                    if (Camera.getNumberOfCameras() > 1) {
                        releaseCamera();
                        switchCamera();
                    } else {
                        TipsUtils.showShortSnackbar(recordButton, getResources().getString(R.string.only_have_one_camera));
                    }
                }
            }
        });

        // Button gestures map to actions; the isRecording checks stop a repeated start or end
        // callback from starting or stopping twice.
        recordButton.setCaptureListener(new RecordStartView.CaptureListener() {
            @Override
            public void onClick() {
                takePhoto();
            }

            @Override
            public void onRecordStart() {
                if (!isRecording)
                    startRecording();
            }

            @Override
            public void onRecordEnd() {
                if (isRecording)
                    stopRecording();
            }

            @Override
            public void onTakePhoto() {
                releaseRecorder();
                releaseCamera();
                finish();
            }
        });


        previewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers focusing, and any exception from it is swallowed so a
                // tap cannot end the screen; returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        focusOnTouch(event);
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        });

        previewContainer.removeAllViews();
        if (null != cameraPreview) {
            cameraPreview = null;
        }
        // The preview is built with whatever the camera field holds now; openCamera later passes
        // the opened camera to it through restartPreview.
        cameraPreview = new CameraPreview(this, camera);
        previewContainer.addView(cameraPreview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is reopened on every resume because onPause and onStop release it.
        openCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseRecorder();
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing mid-recording goes through stopRecording, which keeps the clip and opens the
        // player, or closes the screen when nothing was saved.
        if (isRecording) {
            stopRecording();
        } else {
            releaseRecorder();
            releaseCamera();
        }
        // The orientation listener stops with the camera; openCamera makes a new one on resume.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        // With no camera hardware the screen shows a message, releases both resources and closes.
        if (!Utils.hasCamera(getApplicationContext())) {
            TipsUtils.showShortSnackbar(recordButton, getResources().getString(R.string.dont_have_camera_error));
            releaseRecorder();
            releaseCamera();
            finish();
            return;
        }

        releaseCamera();
        // The saved choice is copied before findFrontCameraId runs, because that call sets
        // isFrontCamera to true whenever a front lens exists. Example: preference back, front lens
        // present gives findBackCameraId; no front lens always gives the back lens. The torch is
        // requested only on the back lens.
        boolean isFront = isFrontCamera;
        int cameraId = findFrontCameraId();
        if (cameraId >= 0) {
            //如果是后置摄像头
            if (!isFront) {
                cameraId = findBackCameraId();
                if (isTorchOn) {
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }
        } else {
            cameraId = findBackCameraId();
            if (isTorchOn) {
                cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
        }
        camera = Camera.open(cameraId);
        startOrientationListener();

        // Runs 5 ms later through a Handler on the current thread; updateCameraRotation reads
        // isFrontCamera, which the find calls above have already set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                updateCameraRotation();
                cameraPreview.restartPreview(camera);
            }
        }, 5);
    }

    OrientationEventListener orientationListener;
    int previewRotation, sensorOrientation;
    boolean isRecording = false;
    /**
     * orientationHint is the value passed to MediaRecorder for the back lens; deviceOrientation
     * records which angle band the listener last matched, so the hint is only rewritten when the
     * band changes.
     */
    int orientationHint = 90;
    int deviceOrientation = 90;

    private void startOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Events are ignored during recording, so the hint used by prepareMediaRecorder
                // stays in force for the whole clip.
                if (isRecording) return;

                // Bands: 0–30 or 330 and up gives hint 90; 230–310 gives hint 0; 31–94 gives hint
                // 180. Example: orientation 270 sets deviceOrientation 90 and hint 0. Angles in
                // 95–229 or 311–329, and the unknown value −1, change nothing.
                if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                    if (deviceOrientation != 0) {
                        orientationHint = 90;
                        deviceOrientation = 0;
                    }
                } else if (orientation >= 230 && orientation <= 310) {
                    if (deviceOrientation != 90) {
                        orientationHint = 0;
                        deviceOrientation = 90;
                    }
                } else if (orientation > 30 && orientation < 95) {
                    if (deviceOrientation != 270) {
                        orientationHint = 180;
                        deviceOrientation = 270;
                    }
                }
            }

        };
        orientationListener.enable();
    }

    /**
     * Derives the display rotation for the preview from the lens's sensor angle and the screen
     * rotation; the front lens is mirrored, so its sum is inverted. Example: back sensor 90,
     * screen 0 gives 90; front sensor 270, screen 0 gives (360 − 270) % 360 = 90.
     * sensorOrientation is kept for prepareMediaRecorder.
     */
    private void updateCameraRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(isFrontCamera ? findFrontCameraId() : findBackCameraId(), info);

        int displayRotation = getDisplayRotation(this);
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation + displayRotation) % 360;
            rotation = (360 - rotation) % 360;
        } else {
            rotation = (info.orientation - displayRotation + 360) % 360;
        }
        sensorOrientation = info.orientation;
        previewRotation = rotation;
    }


    /**
     * Converts a Surface.ROTATION_* constant to degrees; any other value yields 0.
     */
    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Autofocus runs first and the picture is taken in its callback whether focus succeeded or
        // not; only the JPEG callback is supplied.
        Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera focusedCamera) {
                RecordingActivity.this.camera.takePicture(null, null, new Camera.PictureCallback() {
                    /**
                     * 拍照回调
                     */
                    public void onPictureTaken(byte[] data, Camera pictureCamera) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Bitmap rotatedBitmap;
                        Matrix matrix = new Matrix();
                        // The rotation is fixed by lens, not by device orientation: 90° for the
                        // back lens, 270° then a horizontal flip for the front lens.
                        if (isFrontCamera) {
                            matrix.setRotate(270);
                            matrix.postScale(-1, 1);
                        } else {
                            matrix.setRotate(90);
                        }

                        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                        String imagePath = Utils.saveImageToGallery(RecordingActivity.this, rotatedBitmap);

                        // The player opens only when the gallery save returned a path that exists
                        // on disk; otherwise the tap has no visible result.
                        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                            Intent intent = new Intent(RecordingActivity.this, RecordPlayVideoActivity.class);
                            intent.putExtra("image_path", imagePath);
                            intent.putExtra("is_play", false);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        camera.autoFocus(autoFocusCallback);
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // A recorder that fails to prepare closes the screen after a message, releasing the camera
        // as well.
        if (!prepareMediaRecorder()) {
            TipsUtils.showShortSnackbar(recordButton, getResources().getString(R.string.camera_init_fail));
            releaseRecorder();
            releaseCamera();
            finish();
            return;
        }

        try {
            mediaRecorder.start();
            // The orientation listener is disabled only after start succeeds; stopRecording
            // re-enables it after a successful stop.
            orientationListener.disable();
        } catch (Exception e) {
            Log.i("---", "Exception in thread" + e.toString());
            releaseRecorder();
            releaseCamera();
            finish();
            return;
        }
        // Set only after start succeeds, so a failed start leaves isRecording false.
        isRecording = true;
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        try {
            if (mediaRecorder != null) {
                // Listeners and the preview display are detached before stop(). stop() throws a
                // RuntimeException when no valid data was recorded, which is caught so that
                // cleanup still runs; the file made in prepareMediaRecorder is then deleted.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();
                orientationListener.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(videoPath).delete();
        }

        // Both resources are released before the file check, so the player never shares the camera
        // or recorder with this screen.
        isRecording = false;

        releaseRecorder();
        releaseCamera();

        // On success the player opens with "video_path" and is_play true; this screen stays open
        // until a VideoImagePathModel event arrives.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            TipsUtils.showShortSnackbar(recordButton, getResources().getString(R.string.video_captured));
            Intent intent = new Intent(RecordingActivity.this, RecordPlayVideoActivity.class);
            intent.putExtra("video_path", videoPath);
            intent.putExtra("is_play", true);
            startActivity(intent);
        } else {
            // Nothing was recorded and the camera is released: the screen closes, as when
            // recording fails to start.
            TipsUtils.showShortSnackbar(recordButton, getResources().getString(R.string.video_record_fail));
            finish();
        }
    }

    /**
     * 准备
     */
    private boolean prepareMediaRecorder() {
        try {
            // camera.unlock hands the camera to the recorder; releaseRecorder locks it again. The
            // setters follow MediaRecorder's required order: sources, then output format, then
            // size, bit rate and encoders, then output file and prepare. The bit rate is 3 × 1024
            // × 1024 = 3,145,728 bps at 1280×720.
            mediaRecorder = new MediaRecorder();
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoSize(1280, 720);
            mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // 前置摄像头需按传感器方向修正视频旋转角度
            int frontOrientationHint = 0;
            // Example with sensor 270: hint 180 gives 180, hint 0 gives 270 − 270 = 0, and hint 90
            // gives 270. For the back lens the listener's hint is used unchanged.
            if (orientationHint == 180) {
                frontOrientationHint = 180;
            } else if (orientationHint == 0) {
                frontOrientationHint = 270 - sensorOrientation;
            } else {
                frontOrientationHint = sensorOrientation;
            }

            if (isFrontCamera) {
                mediaRecorder.setOrientationHint(frontOrientationHint);
            } else {
                mediaRecorder.setOrientationHint(orientationHint);
            }

            String videoRootPath = Utils.getVideoPath(RecordingActivity.this);

            File videoFileDir = new File(videoRootPath);
            if (!videoFileDir.exists()) {
                videoFileDir.mkdirs();
            }

            // The name is the current time in milliseconds; a file with that name is deleted,
            // otherwise an empty file is created.
            videoPath = videoRootPath + "/" + new Date().getTime() + ".mp4";
            File videoFile = new File(videoPath);
            if (videoFile.exists()) videoFile.delete();
            else videoFile.createNewFile();

            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecorder();
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
        }
        return false;
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // The caller must already have released the camera. The find calls flip isFrontCamera to
        // the new lens; moving to the front lens also turns the torch off and recomputes the
        // preview rotation. With no matching lens, camera stays as the caller left it.
        if (isFrontCamera) {
            int cameraId = findBackCameraId();
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
                cameraPreview.restartPreview(camera);
            }
        } else {
            int cameraId = findFrontCameraId();
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
                if (isTorchOn) {
                    isTorchOn = false;
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                updateCameraRotation();
                cameraPreview.restartPreview(camera);
            }
        }
    }

    /**
     * Used by tap-to-focus only to log whether focusing succeeded.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                Log.i("tap_to_focus", "success!");
            } else {
                Log.i("tap_to_focus", "fail!");
            }
        }
    };

    //聚焦
    private void focusOnTouch(MotionEvent event) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // When metering areas are supported, a single area of weight 800 (Camera.Area weights
            // run 1–1000) is set in auto-focus mode before focusing; otherwise plain autofocus
            // runs.
            if (parameters.getMaxNumMeteringAreas() > 0) {
                Rect rect = calculateFocusRect(event.getX(), event.getY());
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);
                camera.setParameters(parameters);
                camera.autoFocus(autoFocusCallback);
            } else {
                camera.autoFocus(autoFocusCallback);
            }
        }
    }

    private Rect calculateFocusRect(float x, float y) {
        final int FOCUS_AREA_SIZE = 500;
        int areaSize = Float.valueOf(FOCUS_AREA_SIZE).intValue();
        // Maps the touch point in preview pixels onto the camera's −1000..1000 grid. Example: x =
        // 540 on a 1080-wide preview gives 0, clamped to 0 − 250 = −250, so the rect spans −250 to
        // 250.
        int left = clampFocusCoordinate((int) (x / cameraPreview.getWidth() * 2000 - 1000), areaSize);
        int top = clampFocusCoordinate((int) (y / cameraPreview.getHeight() * 2000 - 1000), areaSize);

        return new Rect(left, top, left + areaSize, top + areaSize);
    }

    private int clampFocusCoordinate(int coordinate, int focusAreaSize) {
        int result = 0;
        // When the centre plus half the size passes ±1000, the result is fixed at ±(1000 − 250) =
        // ±750; otherwise it is the centre minus half the size.
        if (Math.abs(coordinate) + focusAreaSize / 2 > 1000) {
            if (coordinate > 0) {
                result = 1000 - focusAreaSize / 2;
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = coordinate - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * 找前置摄像头
     */
    private int findFrontCameraId() {
        // Returns the first front-facing index, or −1 when there is none; a match also sets
        // isFrontCamera to true, and no match leaves it unchanged.
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                isFrontCamera = true;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 找后置摄像头
     */
    private int findBackCameraId() {
        // Returns the first back-facing index, or −1; a match sets isFrontCamera to false.
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                isFrontCamera = false;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        if (camera != null) {
            // Requires cameraPreview to be non-null whenever camera is; the preview's surface
            // callback is detached before the preview stops and the camera is released.
            camera.setPreviewCallback(null);
            cameraPreview.getHolder().removeCallback(cameraPreview);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 释放录制器
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // Relocks the camera that prepareMediaRecorder unlocked, so preview and photo calls
            // work again after a failed or finished recording.
            if (camera != null) {
                camera.lock();
            }
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

    }
}
