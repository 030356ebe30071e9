package com.cydalin.recovery;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoveryHelperTest {

    private static File write(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void trashListAndScanReportTheTrashedFilesOnTheCard() throws IOException {
        File photo = write("DCIM/.trashed-1700000000-a.jpg", 3);
        write("Movies/.trashed-1700000000-b.mp4", 5);
        write("DCIM/kept.jpg", 7);

        RecoveryHelper.Init();
        DiskInfo[] trash = RecoveryHelper.GetTrashList();
        assertEquals(2, trash.length);
        DiskInfo image = trash[0].type == 0 ? trash[0] : trash[1];
        assertEquals("a.jpg", image.name);
        assertEquals("jpg", image.ext);
        assertEquals(photo.getPath(), image.fullpath);
        assertEquals(3, image.size);

        List<String> reported = new ArrayList<>();
        RecoveryHelper helper = new RecoveryHelper();
        helper.setProgressUpdate((path, type, name, strFull, size, mtime, ext, ctrl) ->
                reported.add(type + ":" + name + ":" + size));
        helper.InitData();
        helper.Start(0);
        reported.sort(null);
        assertEquals("[0:a.jpg:3, 1:b.mp4:5]", reported.toString());
    }
}
