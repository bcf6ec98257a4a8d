/*
 * Writes downloaded data into files in order through one background thread that reads a shared
 * queue holding at most 500 InsertData items. A producer calls getInstance, which creates the
 * instance, the queue if needed and the writer thread, and then calls addInsertData. The thread
 * decodes each data item's hex text and writes its bytes at the item's offset through a
 * RandomAccessFile kept per path, then reports progress. An item with the finish flag goes to
 * checkFinish instead. checkFinish reports a file as done once partCount markers have arrived for
 * it. After the configured number of files are done, it closes every cached file and clears the
 * instance, which stops the loop. A later getInstance builds a new instance and thread on the same
 * static queue.
 */
package com.netease.download.downloadpart.insertCenter;

import android.text.TextUtils;

import com.netease.download.downloader.DownloadInitInfo;
import com.netease.download.listener.DownloadListenerCore;
import com.netease.download.reporter.ReportUtil;
import com.netease.download.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class InsertCenter {

    private static final String TAG = "InsertCenter";
    /**
     * Singleton instance. It is cleared by closeInsertCenter so that the next getInstance creates
     * a new one.
     */
    private static InsertCenter sInsertCenter = null;
    /**
     * Static and shared by every instance. closeInsertCenter does not reset it, so items still
     * queued stay for the next writer thread.
     */
    private static volatile BlockingQueue<InsertData> mInsertDataQueue = null;
    /**
     * Digit table for bytesToHex, indexed by a 4-bit value.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Counts finish markers seen so far for each path that has not yet reached its partCount.
     */
    private Map<String, Integer> mFileMap = new HashMap<String, Integer>();
    /**
     * Open file for each path, reused by every later chunk of that path. It is closed only when
     * all downloads are done.
     */
    private Map<String, RandomAccessFile> mRandomAccessFileMap = new HashMap<String, RandomAccessFile>();
    private Thread mThread = null;
    /**
     * Number of files that have reached their partCount, compared against DownloadInitInfo's
     * download count.
     */
    private int mHasFinishCount = 0;
    /**
     * Read by the writer loop before each take(). Cleared only by closeInsertCenter.
     */
    private boolean mThreadOpen = true;

    private InsertCenter() {
        super();
    }

    /**
     * This check-then-create is synchronized, so threads arriving at once share one instance and
     * one writer thread on the shared queue.
     */
    public static synchronized InsertCenter getInstance() {
        if (null == sInsertCenter) {
            LogUtil.i(TAG, "InsertCenter [getInstance] new InsertCenter()");
            sInsertCenter = new InsertCenter();

            // addInsertData may already have created the queue, so it is created here only if it
            // is missing. The thread is started only together with a new instance.
            if (null == mInsertDataQueue) {
                LogUtil.i(TAG, "InsertCenter [getInstance] new LinkedBlockingQueue");
                mInsertDataQueue = new LinkedBlockingQueue<InsertData>(500);
            }
            sInsertCenter.start();
        }

        return sInsertCenter;
    }


    /**
     * put blocks while the queue holds 500 items. Because the method holds the instance lock
     * during that wait, other producers wait too. If the put is interrupted, the item is logged
     * and dropped.
     */
    public synchronized void addInsertData(InsertData insertData) {
        LogUtil.i(TAG, "InsertCenter [addInsertData] insertData=" + insertData.toString());

        try {
            if (null == mInsertDataQueue) {
                LogUtil.i(TAG, "InsertCenter [addInsertData] new LinkedBlockingQueue");
                mInsertDataQueue = new LinkedBlockingQueue<InsertData>(500);
            }

            if (null != mInsertDataQueue) {
                LogUtil.i(TAG, "InsertCenter [addInsertData] put");
                mInsertDataQueue.put(insertData);
                LogUtil.i(TAG, "InsertCenter [addInsertData] put mInsertDataQueue=" + mInsertDataQueue.toString());
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "InsertCenter [addInsertData] Exception=" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Turns each byte into two uppercase hex digits, high nibble first. For example, 0x0A gives
     * "0A" and (byte) -1 gives "FF". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * The writer thread is started only once per instance. It exits on interrupt, on an exception
     * outside a single item's write, or after mThreadOpen is cleared and one more take() returns.
     */
    public void start() {
        if (null == mThread) {
            mThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(TAG, "InsertCenter [start]");
                            RandomAccessFile randomAccessFile = null;
                            try {
                                // Runs on the single writer thread, so the file map, the stream
                                // cache and the finish counters are touched only from here.
                                while ((null != mInsertDataQueue) && (mThreadOpen)) {
                                    InsertData insertData = mInsertDataQueue.take();
                                    String data = insertData.getmData();
                                    long woffset = insertData.getmWOffset();
                                    int dataCount = insertData.getmDataCount();
                                    String filePath = insertData.getmFilePath();
                                    boolean isFinish = insertData.ismIsFinish();
                                    int partCount = insertData.getmPartCount();

                                    LogUtil.i(TAG, "InsertCenter [start] 是否完成=" + isFinish + ", 开始位置=" + woffset + ", 结束位置=" +
                                            (woffset + dataCount - 1) + ", 字节数=" + dataCount + "，文件路径=" + filePath);

                                    // Finish markers carry no data. They only count toward the
                                    // file's partCount.
                                    if (isFinish) {
                                        LogUtil.i(TAG, "InsertCenter [start] [checkFinish]");
                                        checkFinish(filePath, partCount);
                                        continue;
                                    }

                                    if (!TextUtils.isEmpty(filePath)) {
                                        LogUtil.i(TAG, "InsertCenter [start] [checkFinish] filePath333=" + filePath);
                                        File file = new File(filePath);
                                        // If the file cannot be created, the failure is logged,
                                        // and the exists check below then skips the write.
                                        if (!file.exists()) {
                                            try {
                                                LogUtil.i(TAG, "InsertCenter [start] [checkFinish] 创建新文件");
                                                file.createNewFile();
                                            } catch (Exception e) {
                                                LogUtil.i(TAG, "InsertCenter [start] [checkFinish] Exception1=" + e);
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LogUtil.i(TAG, "InsertCenter [start] [checkFinish] 文件已经存在");
                                        }


                                        if (!TextUtils.isEmpty(filePath) && (null != file) && (file.exists())) {
                                            LogUtil.i(TAG, "InsertCenter [start] [write] "
                                                    + " woffset=" + woffset
                                                    + " , insetEndOffset=" + (woffset + dataCount - 1)
                                                    + ", dataCount=" + dataCount);

                                            // This check rejects a dataCount of 0 or less.
                                            // For woffset 100 and dataCount 1, the end offset is
                                            // 100 and the write goes ahead.
                                            if (woffset <= (woffset + dataCount - 1)) {
                                                try {
                                                if (mRandomAccessFileMap.containsKey(filePath)) {
                                                    randomAccessFile = mRandomAccessFileMap.get(filePath);
                                                } else {
                                                    // In "rwd" mode, each change to the file's content
                                                    // is written to the storage device synchronously
                                                    // before write returns.
                                                    randomAccessFile = new RandomAccessFile(filePath, "rwd");
                                                    mRandomAccessFileMap.put(filePath, randomAccessFile);
                                                }
                                                // Seeking past the end is allowed, and the write
                                                // extends the file. Chunks of the same file can
                                                // therefore arrive in any order.
                                                randomAccessFile.seek(woffset);
                                                // The hex string must decode to at least dataCount
                                                // bytes, or write throws. That exception is logged
                                                // and only this item is skipped.
                                                randomAccessFile.write(InsertData.hexStringToBytes(data), 0, dataCount);

                                                LogUtil.i(TAG, "InsertCenter [start] [write] AllSize()="
                                                        + DownloadInitInfo.getInstances().getAllSize() + ", dataCount=" + dataCount);
                                                DownloadListenerCore.getInstances();
                                                // Progress is reported per chunk, with the overall
                                                // size and this chunk's byte count.
                                                DownloadListenerCore.getDownloadListenerHandler()
                                                        .sendProgressMsg(
                                                                DownloadInitInfo.getInstances().getAllSize(), dataCount,
                                                                filePath, filePath);
                                                } catch (Exception e) {
                                                    LogUtil.i(TAG, "InsertCenter [start] [write] Exception=" + e);
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                LogUtil.i(TAG, "InsertCenter [start] [write] size error");
                                            }
                                        } else {
                                            LogUtil.i(TAG, "InsertCenter [start] [write] filePath =" + filePath);
                                            LogUtil.i(TAG, "InsertCenter [start] [write] file error");
                                        }
                                    } else {
                                        LogUtil.i(TAG, "InsertCenter [start] [write] filePath error");
                                    }
                                }
                            } catch (InterruptedException e) {
                                LogUtil.i(TAG, "InsertCenter [start] InterruptedException=" + e.toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                // An error outside a single item's write ends the thread for good,
                                // and later queued items are never written.
                                LogUtil.i(TAG, "InsertCenter [start] Exception=" + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
            );
            mThread.setName("insert_writeThread");
            mThread.start();
        }
        else{
            LogUtil.i(TAG, "InsertCenter [start] 线程已经存在");
        }
    }


    /**
     * Counts one finish marker for the path. For partCount 3, the first marker stores 1 and the
     * second stores 2. The third reaches 3, which removes the entry, sends the finish message and
     * increments mHasFinishCount. An empty path or a partCount of 0 or less is only logged, and
     * nothing is counted.
     */
    public void checkFinish(String filePath, int partCount) {
        LogUtil.i(TAG, "InsertCenter [checkFinish] start");
        if (!TextUtils.isEmpty(filePath) && (partCount > 0)) {
            int count = 0;
            if (mFileMap.containsKey(filePath)) {
                count = mFileMap.get(filePath);
            }

            count++;
            LogUtil.i(TAG, "InsertCenter [start] randomAccessFile partCount=" + partCount + ", count=" + count);

            // A file's counter is removed once it reaches partCount, so later finish markers for
            // that path count up from zero again.
            if (count == partCount) {
                LogUtil.i(TAG, "InsertCenter [checkFinish] finish");
                mFileMap.remove(filePath);

                LogUtil.i(TAG, "InsertCenter [checkFinish] AllSize=" + DownloadInitInfo.getInstances().getAllSize()
                        + ", TotalSize()=" + DownloadListenerCore.getInstances().getTotalSize());

                DownloadListenerCore.getInstances();
                DownloadListenerCore.getDownloadListenerHandler()
                        .sendFinishMsg(
                                0, DownloadInitInfo.getInstances().getAllSize(),
                                DownloadListenerCore.getInstances().getTotalSize(),
                                filePath, filePath, ReportUtil.getInstances().getCurrentSessionId());

                mHasFinishCount++;
                int downloadCount = DownloadInitInfo.getInstances().getmDownloadCount();

                LogUtil.i(TAG, "InsertCenter [checkFinish] mHasFinishCount=" + mHasFinishCount
                        +", downloadCount="+downloadCount);

                // A download count of -1 never matches, so the cached files are never closed here
                // and the instance stays open. For a count of 2, everything closes when the second
                // file finishes.
                if (-1 != downloadCount) {
                    if (mHasFinishCount == downloadCount) {
                        LogUtil.i(TAG, "InsertCenter [checkFinish] close all stream");
                        Collection<RandomAccessFile> values = mRandomAccessFileMap.values();
                        for (RandomAccessFile randomAccessFile : values) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e) {
                                LogUtil.i(TAG, "InsertCenter [checkFinish] IOException=" + e);
                                e.printStackTrace();
                            }
                        }

                        // Clearing the cache and the counter lets a later batch open fresh files
                        // and count from zero.
                        mRandomAccessFileMap.clear();
                        mHasFinishCount = 0;
                        closeInsertCenter();
                    }
                }
            } else {
                mFileMap.put(filePath, count);
            }
        } else {
            LogUtil.w(TAG, "InsertCenter [checkFinish] param error");
        }
    }

    /**
     * Only clears the loop flag and the singleton. When called from checkFinish on the writer
     * thread, the loop sees the flag right after the current item and exits. The queue itself is
     * left untouched.
     */
    public void closeInsertCenter() {
        if (null!=sInsertCenter){
            mThreadOpen = false;
            sInsertCenter = null;
        }
    }
}
