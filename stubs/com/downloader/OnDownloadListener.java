/* PRDownloader replacement: see com.downloader.PRDownloader. */
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(String message);
}
