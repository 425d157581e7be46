/* PRDownloader replacement: see com.downloader.PRDownloader. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String url;
    private final File file;
    private OnProgressListener progressListener;

    private DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * This stub's start returns nothing, unlike PRDownloader, whose start returns the download id.
     */
    public void start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exception text reaches the listener here, where
                            // PRDownloader's onError receives an Error object.
                            listener.onError(e.toString());
                        }
                    });
                }
            }
        }, "PRDownloader").start();
    }

    /**
     * Writes straight into the target file and cannot pause or resume, unlike PRDownloader.
     */
    private void fetch(Handler main) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(PRDownloader.config.connectTimeout);
        connection.setReadTimeout(PRDownloader.config.readTimeout);
        final long total = connection.getContentLengthLong();
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    final long current = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgress(current, total);
                        }
                    });
                }
            }
        }
    }

    public static class Builder {
        private final String url;
        private final File file;

        Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, file);
        }
    }
}
