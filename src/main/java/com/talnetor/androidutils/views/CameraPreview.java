/*
 * SurfaceView that draws a Camera's preview on its own surface. The surface callbacks and
 * restartPreview all lead to startPreview. startPreview does nothing until both a camera and a
 * valid surface exist, so it makes no difference whether the camera or the surface arrives first.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface showing the camera preview. The flash mode is kept here and applied whenever the
 * preview is (re)started.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private String flashMode;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Takes effect only at the next startPreview, such as on restartPreview or a surface change.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Shows the preview of the given, newly opened camera.
     */
    public void restartPreview(Camera camera) {
        this.camera = camera;
        startPreview();
    }

    private void startPreview() {
        if (camera == null || getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            // Stopping first lets the display and parameters be changed even if a preview was
            // already running.
            camera.stopPreview();
            camera.setPreviewDisplay(getHolder());
            Camera.Parameters parameters = camera.getParameters();
            // The mode is applied only if the camera lists it; a null list means the camera offers
            // no flash control, and the preview starts anyway.
            if (flashMode != null && parameters.getSupportedFlashModes() != null
                    && parameters.getSupportedFlashModes().contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
