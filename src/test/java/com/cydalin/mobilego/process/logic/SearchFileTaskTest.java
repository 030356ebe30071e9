package com.cydalin.mobilego.process.logic;

import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.process.bean.CacheInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import digest.Md5Helper;

@RunWith(RobolectricTestRunner.class)
public class SearchFileTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void searchReportsCacheApkLargeAndEmptyFolders() throws IOException {
        File root = folder.getRoot();
        new File(root, "empty").mkdir();
        new File(root, "app").mkdir();
        new FileOutputStream(new File(root, "app/game.apk")).close();
        try (RandomAccessFile large = new RandomAccessFile(new File(root, "video.bin"), "rw")) {
            large.setLength(SearchFileTask.FILE_LARGE_SIZE + 1);
        }
        File cache = new File(root, "chat/cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.tmp"))) {
            out.write(new byte[3]);
        }
        new FileOutputStream(new File(root, "small.txt")).close();

        CacheInfo info = new CacheInfo();
        List<String> found = new ArrayList<>();
        SearchFileTask task = new SearchFileTask(root.getPath());
        task.setCacheList(Collections.<Object>singletonList(info));
        task.setMd5PathList(Collections.<Object>singletonList(Md5Helper.md5("chat") + "+" + Md5Helper.md5("cache")));
        task.setListener((file, type, cacheInfo) -> found.add(type + ":" + file.getName()));
        task.startSearch();
        task.release();

        Collections.sort(found);
        assertEquals("[APK:game.apk, CACHE:cache, EMPTEY:empty, LARAGE:video.bin]", found.toString());
        assertEquals(cache.getPath(), info.getFilepath());
        assertEquals(3, info.getSize());
    }
}
