package com.netease.download.downloader;

/**
 * What the current download session covers: the size of all its files, and how many files it
 * downloads (-1 when not known).
 */
public class DownloadInitInfo {
    /**
     * There is one instance per process; getInstances always returns it.
     */
    private static final DownloadInitInfo INSTANCE = new DownloadInitInfo();
    private long allSize = 0;
    /**
     * Stays -1 until setmDownloadCount is called.
     */
    private int downloadCount = -1;

    public static DownloadInitInfo getInstances() {
        return INSTANCE;
    }

    public long getAllSize() {
        return allSize;
    }

    public int getmDownloadCount() {
        return downloadCount;
    }

    public void setmDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }
}
