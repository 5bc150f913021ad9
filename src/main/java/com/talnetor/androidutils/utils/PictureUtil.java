/*
 * Turns a picture on disk into a smaller JPEG for upload by decoding it twice: first for its size
 * only, then at a power-of-two sample size.
 */
package com.talnetor.androidutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales pictures down for upload.
 */
public class PictureUtil {

    /**
     * Decodes srcPath at no less than reqWidth (in powers of two) and writes it as JPEG to
     * dir/upload_<index>.jpg. The returned file does not exist when the picture cannot be read.
     */
    public static File saveImage(String srcPath, int index, int reqWidth, File dir) {
        File file = new File(dir, "upload_" + index + ".jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample while halving again would still leave at least reqWidth. For width
        // 4000 and reqWidth 1000, the sample goes to 2 (2000 wide), then 4 (1000), and stops
        // before 8 (500). A reqWidth of 0 or less, or an unreadable file, keeps the sample at 1.
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            file.delete();
            return file;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees the decoded pixels once they are written; the file is the only result.
        bitmap.recycle();
        return file;
    }
}
