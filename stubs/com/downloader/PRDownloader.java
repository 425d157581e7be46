/*
 * Small working replacement for PRDownloader, which no registry serves: only what this project
 * calls. initialize keeps the config; a download fetches its URL over HTTP(S) with the config's
 * timeouts into dirPath/fileName on a background thread and reports progress, completion or an
 * error on the main looper.
 */
package com.downloader;

import android.content.Context;

import java.io.File;

public class PRDownloader {

    static PRDownloaderConfig config;

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, new File(dirPath, fileName));
    }
}
