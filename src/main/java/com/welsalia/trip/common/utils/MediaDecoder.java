/*
 * Opens one MediaMetadataRetriever on a video path in the constructor. getVideoFileLength reads
 * the duration metadata, and decodeFrame grabs a bitmap at a millisecond time. Both run
 * synchronously on the caller's thread.
 */
package com.welsalia.trip.common.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads the length of a local video and frames at given times. Frames are handed to the listener
 * on the calling thread before decodeFrame returns.
 */
public class MediaDecoder {

    public interface OnGetBitmapListener {
        void getBitmap(Bitmap bitmap, long timeMs);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public MediaDecoder(String videoPath) {
        // Construction fails at once, with the retriever's exception, for a path it cannot open.
        retriever.setDataSource(videoPath);
    }

    /**
     * 视频时长(毫秒)
     */
    public String getVideoFileLength() {
        // The duration comes back as the raw metadata string, or null when the key is absent, so
        // callers must parse and null-check it.
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * Decodes the frame nearest to timeMs; nothing is reported when no frame can be read there.
     */
    public void decodeFrame(int timeMs, OnGetBitmapListener listener) {
        // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000. The 1000L keeps the
        // multiplication in long so large times do not overflow int. CLOSEST_SYNC returns the
        // nearest key frame, which may lie before or after the requested time.
        Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap != null && listener != null) {
            listener.getBitmap(bitmap, timeMs);
        }
    }
}
