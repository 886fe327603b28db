/*
 * Downloads a URL asynchronously into a given directory and file through one shared OkHttpClient,
 * reporting progress, success or failure to a DownloadListener. The instance is created on the
 * first getInstance call and reused afterwards. Listener methods are called on OkHttp's background
 * callback thread, so UI work in them must be posted to the main thread.
 */
package com.velrerel.dronecontrolsys.util;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static FileDownloader instance;
    private final OkHttpClient httpClient = new OkHttpClient();

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private FileDownloader() {
    }

    /**
     * listener must be non-null, since every outcome calls it. The directory must already exist,
     * because FileOutputStream does not create parent folders.
     */
    public void download(String url, final String directory, final String fileName, final DownloadListener listener) {
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is thrown inside the try, so it reaches onFailure like any
                    // I/O error.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    long total = response.body().contentLength();
                    File file = new File(directory, fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of contentLength written so far: with total 4096 and 2048-byte
                        // reads, the callbacks report 50 and then 100.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onProgress(progress);
                    }
                    fos.flush();
                    // onSuccess is reached only after the whole body has been copied and flushed.
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFailure();
                } finally {
                    // Each stream is closed in its own try so a failure closing one still closes
                    // the other; close errors are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {

                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    private String createExternalFile(String fileName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    @NonNull
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Callbacks for one download: progress repeats, then exactly one of onSuccess or onFailure
     * follows.
     */
    public interface DownloadListener {
        void onSuccess();

        void onProgress(int percent);

        void onFailure();
    }
}
