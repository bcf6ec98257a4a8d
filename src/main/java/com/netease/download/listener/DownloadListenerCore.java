package com.netease.download.listener;

/**
 * Counts the bytes written in this session and hands progress and each finished file to the
 * game's listener.
 */
public class DownloadListenerCore {
    public interface DownloadListener {
        /**
         * totalSize is the running count of bytes written this session.
         */
        void onProgress(long allSize, long totalSize, String fileName, String filePath);

        void onFinish(int code, long allSize, long totalSize, String fileName, String filePath, String sessionId);
    }

    private static final DownloadListenerCore INSTANCE = new DownloadListenerCore();
    private static final Handler HANDLER = new Handler();
    private volatile DownloadListener listener;
    /**
     * Guarded by INSTANCE's lock.
     */
    private long totalSize = 0;

    public static DownloadListenerCore getInstances() {
        return INSTANCE;
    }

    public static Handler getDownloadListenerHandler() {
        return HANDLER;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    public static class Handler {
        public void sendProgressMsg(long allSize, int dataCount, String fileName, String filePath) {
            long total;
            // Locks on INSTANCE, the same lock getTotalSize holds, so adding and reading see a
            // single count.
            synchronized (INSTANCE) {
                INSTANCE.totalSize += dataCount;
                total = INSTANCE.totalSize;
            }
            // Read once, so a listener that is cleared meanwhile is not called; the callback runs
            // on the caller's thread, outside the lock.
            DownloadListener listener = INSTANCE.listener;
            if (listener != null) {
                listener.onProgress(allSize, total, fileName, filePath);
            }
        }

        public void sendFinishMsg(int code, long allSize, long totalSize, String fileName, String filePath, String sessionId) {
            DownloadListener listener = INSTANCE.listener;
            if (listener != null) {
                listener.onFinish(code, allSize, totalSize, fileName, filePath, sessionId);
            }
        }
    }
}
