package com.netease.download.downloadpart.insertCenter;

import com.netease.download.downloader.DownloadInitInfo;
import com.netease.download.listener.DownloadListenerCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InsertCenterTest {
    @Test
    public void chunksAreWrittenAtTheirOffsetsAndTheFileFinishes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "patch.bin");
        String path = file.getPath();
        // Counted down in onFinish. The bounded wait makes a missing finish fail after 10 seconds
        // instead of hanging.
        CountDownLatch finished = new CountDownLatch(1);
        DownloadInitInfo.getInstances().setmDownloadCount(1);
        DownloadListenerCore.getInstances().setListener(new DownloadListenerCore.DownloadListener() {
            @Override
            public void onProgress(long allSize, long totalSize, String fileName, String filePath) {
            }

            @Override
            public void onFinish(int code, long allSize, long totalSize, String fileName, String filePath, String sessionId) {
                finished.countDown();
            }
        });

        InsertCenter center = InsertCenter.getInstance();
        // The chunk at offset 6 is added before the one at 0, so the file contents show that
        // offset decides placement, not arrival order.
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("world".getBytes()), 6, 5, path, false, 2));
        center.addInsertData(new InsertData(InsertCenter.bytesToHex("hello ".getBytes()), 0, 6, path, false, 2));
        // Two entries carry the true flag and no data. The final check shows they add no bytes.
        center.addInsertData(new InsertData("", 0, 0, path, true, 2));
        center.addInsertData(new InsertData("", 0, 0, path, true, 2));

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath())));
        // 6 + 5 = 11, the sum of both chunk lengths.
        assertEquals(11, DownloadListenerCore.getInstances().getTotalSize());
    }
}
