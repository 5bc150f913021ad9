/*
 * Mutable bean posted as an event after a capture; the receiver checks isVideo and then reads the
 * matching path.
 */
package com.welsalia.trip.model.publish;

/**
 * EventBus event carrying a captured photo or video: isVideo tells which of the two paths is set.
 */
public class VideoImagePathModel {

    /**
     * Defaults to false, so a new event counts as a photo until setVideo(true) is called.
     */
    private boolean video;
    /**
     * Read only when video is false.
     */
    private String iamgePath;
    /**
     * Read only when video is true.
     */
    private String videoPath;

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getIamgePath() {
        return iamgePath;
    }

    public void setIamgePath(String iamgePath) {
        this.iamgePath = iamgePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
