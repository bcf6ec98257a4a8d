package com.netease.download.downloadpart.insertCenter;

import com.netease.download.downloader.DownloadInitInfo;
import com.netease.download.listener.DownloadListenerCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InsertCenterTest {
    @Test
    public void chunksAreWrittenAtTheirOffsetsAndTheFileFinishes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "patch.bin");
        String path = file.getPath();
        BlockingQueue<String> contentAtFinish = new LinkedBlockingQueue<>();
        DownloadInitInfo.getInstances().setmDownloadCount(2);
        DownloadListenerCore.getInstances().setListener(new DownloadListenerCore.DownloadListener() {
            @Override
            public void onProgress(long allSize, long totalSize, String fileName, String filePath) {
            }

            @Override
            public void onFinish(int code, long allSize, long totalSize, String fileName, String filePath, String sessionId) {
                try {
                    contentAtFinish.add(new String(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    contentAtFinish.add(e.toString());
                }
            }
        });

        InsertCenter center = InsertCenter.getInstance();
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("world".getBytes()), 6, 5, path, false, 2));
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("hello ".getBytes()), 0, 6, path, false, 2));
        center.addInsertData(new InsertData("", 0, 0, path, true, 2));
        center.addInsertData(new InsertData("", 0, 0, path, true, 2));

        assertEquals("hello world", contentAtFinish.poll(10, TimeUnit.SECONDS));
        assertEquals(11, DownloadListenerCore.getInstances().getTotalSize());

        // The same path again, in 3 parts with a 1-byte one: it finishes only after all 3.
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("HELLO ".getBytes()), 0, 6, path, false, 3));
        center.addInsertData(new InsertData("", 0, 0, path, true, 3));
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("WORLD".getBytes()), 6, 5, path, false, 3));
        center.addInsertData(new InsertData("", 0, 0, path, true, 3));
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("!".getBytes()), 11, 1, path, false, 3));
        center.addInsertData(new InsertData("", 0, 0, path, true, 3));
        assertEquals("HELLO WORLD!", contentAtFinish.poll(10, TimeUnit.SECONDS));
    }
}
