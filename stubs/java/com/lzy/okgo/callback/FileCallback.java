// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: saves the body as
// destFileDir/destFileName and hands on the File.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            final long total = response.body().contentLength();
            final long start = System.currentTimeMillis();
            long current = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                final long done = current;
                // Posts one downloadProgress for every buffer read, with no rate limit, whereas
                // OkGo's file conversion reports at most once per refresh interval and at the end.
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        long millis = Math.max(1, System.currentTimeMillis() - start);
                        downloadProgress(done, total, total > 0 ? done * 1f / total : 0, done * 1000 / millis);
                    }
                });
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
