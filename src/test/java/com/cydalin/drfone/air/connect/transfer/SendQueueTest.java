package com.cydalin.drfone.air.connect.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.drfone.air.FileTransHelp;
import com.cydalin.drfone.air.connect.client.SignalingClient;
import com.google.common.primitives.UnsignedInteger;
import com.cydalin.transfer.LoopbackServers;
import com.google.common.primitives.UnsignedLong;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Files queued in SendQueue go over the data channel to the receiving side and are rebuilt there. */
@RunWith(RobolectricTestRunner.class)
public class SendQueueTest {

    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Semaphore finished = new Semaphore(0);
    private File saveDir;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        saveDir = tmp.newFolder("received");
        SignalingClient.getInstance().setSaveDir(saveDir);
        FileSendManager.getInstance().setListener(new FileSendManager.TransferListener() {
            @Override
            public void onFileProgress(UnsignedInteger taskId, String name, UnsignedLong fileSize,
                                       UnsignedLong progress, boolean isFinished, boolean isError) {
                if (isFinished) {
                    sent.add(name + " " + progress + "/" + fileSize + (isError ? " failed" : " sent"));
                    finished.release();
                }
            }

            @Override
            public void onFileInfo(UnsignedInteger taskId, String name, String path, FileTransHelp.FileType type,
                                   UnsignedLong fileSize, UnsignedLong progress, boolean isFinished, boolean isError) {
                if (isFinished) {
                    received.add(taskId + " " + name + " " + type + " " + progress + "/" + fileSize + " " + path);
                    finished.release();
                }
            }
        });
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void filesArriveWholeInQueueOrder() throws Exception {
        File large = file("large.bin", 70000);
        File small = file("small.txt", 1000);
        File empty = file("empty.txt", 0);
        SendQueue.getInstance().enqueue(new SendTask(large, UnsignedInteger.valueOf(9), FileTransHelp.FileType.Video));
        SendQueue.getInstance().enqueue(new SendTask(small, UnsignedInteger.valueOf(5), FileTransHelp.FileType.Document));
        SendQueue.getInstance().enqueue(new SendTask(empty, UnsignedInteger.valueOf(2), FileTransHelp.FileType.File));

        assertTrue(finished.tryAcquire(6, 30, TimeUnit.SECONDS));
        assertEquals(List.of("9 large.bin Video 70000/70000 " + saveDir, "5 small.txt Document 1000/1000 " + saveDir,
                "2 empty.txt File 0/0 " + saveDir), received);
        assertEquals(List.of("large.bin 70000/70000 sent", "small.txt 1000/1000 sent", "empty.txt 0/0 sent"), sent);
        for (File file : new File[]{large, small, empty}) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(saveDir, file.getName()).toPath()));
        }
        assertTrue(LoopbackServers.until(() -> !isOpen(large) && !isOpen(small) && !isOpen(empty)));
    }

    /** Whether this process holds a descriptor of the file (Linux's /proc/self/fd). */
    private static boolean isOpen(File file) {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (fd.getCanonicalPath().equals(file.getCanonicalPath())) return true;
            } catch (IOException e) {
                // closed while listed
            }
        }
        return false;
    }

    @Test
    public void headerWithABadNameLengthDoesNotStopTheNextFile() throws Exception {
        byte[] header = new byte[48];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF0;
        header[2] = 0x0F;
        header[3] = (byte) 0xFF;
        Arrays.fill(header, 12, 16, (byte) 0xFF); // name length 0xFFFFFFFF
        int sum = 0;
        for (int i = 0; i < 47; i++) sum += header[i] ^ 0xFF;
        header[47] = (byte) ((0xFF - sum) ^ 0xFF);
        FileSendManager.getReceiver().receive(header);

        File next = file("after.txt", 3000);
        SendQueue.getInstance().enqueue(new SendTask(next, UnsignedInteger.valueOf(3), FileTransHelp.FileType.Document));
        assertTrue(finished.tryAcquire(2, 10, TimeUnit.SECONDS));
        assertEquals(List.of("3 after.txt Document 3000/3000 " + saveDir), received);
    }

    @Test
    public void declinedFileDoesNotStopTheQueue() throws Exception {
        // larger than the receiving side's free space (sparse, takes no room), so the peer declines it
        File huge = new File(tmp.getRoot(), "huge.iso");
        try (RandomAccessFile raf = new RandomAccessFile(huge, "rw")) {
            raf.setLength(saveDir.getUsableSpace() * 2 + 1);
        }
        File next = file("next.jpg", 20000);
        SendQueue.getInstance().enqueue(new SendTask(huge, UnsignedInteger.valueOf(1), FileTransHelp.FileType.File));
        SendQueue.getInstance().enqueue(new SendTask(next, UnsignedInteger.valueOf(2), FileTransHelp.FileType.Image));

        assertTrue(finished.tryAcquire(3, 30, TimeUnit.SECONDS));
        assertEquals(List.of("huge.iso 0/" + huge.length() + " failed", "next.jpg 20000/20000 sent"), sent);
        assertEquals(List.of("2 next.jpg Image 20000/20000 " + saveDir), received);
        assertArrayEquals(Files.readAllBytes(next.toPath()), Files.readAllBytes(new File(saveDir, "next.jpg").toPath()));
        assertEquals(List.of("next.jpg"), List.of(saveDir.list()));
    }
}
