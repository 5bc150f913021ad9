/*
 * Downloads an APK with OkGo and hands it to the system installer. download first resets the
 * progress bar and percent text. The FileCallback then updates both as bytes arrive; on success it
 * dismisses the dialog and calls install, and on error it shows the failure text. Each request
 * runs under the caller's tag, and the tags are remembered so cancelAll can cancel this instance's
 * requests through OkGo.
 */
package com.welsalia.trip.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.welsalia.trip.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads the update file from the server into the app's download folder, showing the
 * progress in the update dialog, then hands the file to the system installer.
 */
public class ApkUpdateUtils {

    /**
     * Collects every tag handed to download; only cancelAll empties it.
     */
    private final List<Object> tags = new ArrayList<>();

    public void download(final Context context, Object tag, String url, final AlertDialog dialog,
                         final ProgressBar progressBar, final TextView percent) {
        tags.add(tag);
        // The file is saved in the app's external files Downloads directory.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Uses the URL's last path segment when it ends in .apk: .../v2/trip.apk saves as
        // trip.apk. Otherwise, for example with .../download?id=3, the last segment is "download"
        // and the name becomes the package name plus ".apk".
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || !fileName.endsWith(".apk")) {
            fileName = context.getPackageName() + ".apk";
        }
        progressBar.setMax(100);
        progressBar.setProgress(0);
        percent.setText("0%");
        OkGo.get(url).tag(tag).execute(new FileCallback(dir.getAbsolutePath(), fileName) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // progress is a fraction from 0 to 1 and is truncated to a whole percent: 0.437
                // gives 43 and shows "43%".
                int value = (int) (progress * 100);
                progressBar.setProgress(value);
                percent.setText(value + "%");
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // Forces the display to a full bar, since the last progress callback may have
                // reported less than 100.
                progressBar.setProgress(100);
                percent.setText("100%");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                install(context, file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The bar stays where it stopped and the dialog stays open, so the user sees the
                // failure text in place of the percentage.
                percent.setText(R.string.download_failed);
            }
        });
    }

    private void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.welsalia.trip.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Cancels every download this instance started.
     */
    public void cancelAll() {
        for (Object tag : tags) {
            OkGo.getInstance().cancelTag(tag);
        }
        // Forgets the cancelled tags so a later cancelAll does not cancel them again.
        tags.clear();
    }
}
