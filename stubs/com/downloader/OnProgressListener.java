/* PRDownloader replacement: see com.downloader.PRDownloader. */
package com.downloader;

public interface OnProgressListener {

    /** totalBytes is -1 when the server does not tell the length. */
    void onProgress(long currentBytes, long totalBytes);
}
