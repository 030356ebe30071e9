/*
 * Collects recoverable files from two sources and sorts each into image, video, audio or other
 * lists. The first source is a trash list returned by RecoveryHelper; the second is the stream of
 * entries that helper reports through its progress callback. scanTrash runs TrashScanTask, which
 * clears every list and map, loads the trash list and then starts the helper; the results stay in
 * the instance until the next scan. allEntryMap, which both the task and the callback check first,
 * holds each full path at most once across all kinds. The per-kind maps hold only trash-list
 * entries, which lets scanTrash split each list's size into trash and non-trash counts.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import batch.BatchCallback;
import logging.Logger2;
import com.cydalin.mobilego.daemon.target.ITarget.ScanCounts;
import com.cydalin.mobilego.daemon.target.ITarget.FileEntry;
import com.cydalin.mobilego.daemon.target.ITarget.MediaCount;
import com.cydalin.mobilego.daemon.target.TrashRecoveryTarget;
import com.cydalin.recovery.DiskInfo;
import com.cydalin.recovery.RecoveryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressLint("NewApi")
public class RecoveryTrashScanner implements TrashRecoveryTarget {

    //缓存的记录
    private List<FileEntry> imageEntries = Collections.synchronizedList(new ArrayList<>());
    private List<FileEntry> videoEntries = Collections.synchronizedList(new ArrayList<>());
    private List<FileEntry> audioEntries = Collections.synchronizedList(new ArrayList<>());
    private List<FileEntry> otherEntries = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by full path and filled only by TrashScanTask, never by the progress callback, so
     * their sizes count trash-list entries alone while the lists also hold callback entries.
     */
    private Map<String, FileEntry> imageEntryMap = Collections.synchronizedMap(new HashMap<>());
    private Map<String, FileEntry> videoEntryMap = Collections.synchronizedMap(new HashMap<>());
    private Map<String, FileEntry> audioEntryMap = Collections.synchronizedMap(new HashMap<>());
    private Map<String, FileEntry> otherEntryMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Every full path seen from either source, including images and videos dropped by the
     * extension filters, so a dropped path is not offered again in the same scan.
     */
    private Map<String, FileEntry> allEntryMap = Collections.synchronizedMap(new HashMap<>());
    private final Context context;
    private final RecoveryHelper recoveryHelper;
    /**
     * Set and cleared only inside the synchronized block of scanTrash; the finally clause resets
     * it even if building the counts throws.
     */
    private volatile Boolean scanning = false;

    public RecoveryTrashScanner(Context context) {
        this.context = context;
        recoveryHelper = new RecoveryHelper();
        recoveryHelper.setProgressUpdate(new RecoveryHelper.ProgressUpdate() {
            @Override
            public void onProgressUpdate(String path, int type, String name, String fullPath, long size, long mtime, String ext, int ctrl) {
                // A report without a full path is ignored, since the full path is the dedup key.
                if (TextUtils.isEmpty(fullPath)) return;
                //排除在全局的扫描到的数据
                if (allEntryMap.containsKey(fullPath)) return;

                FileEntry fileEntry = null;
                switch (type) {
                    case 0:
                        if (!imageEntryMap.containsKey(fullPath)) {
                            // The index is the list size before the add, which is the position the
                            // entry will take: with two images stored, the next gets index 2. A
                            // dropped entry carries the same index the next kept one will get.
                            fileEntry = new FileEntry(imageEntries.size(), path, type, name, fullPath, size, mtime, ext);
                            fileEntry.path = normalizeSdcardPath(fileEntry.path);
                            // Image-kind paths that are empty after normalizing or end in .mov or
                            // .wav are not listed, yet they still reach allEntryMap below.
                            if (TextUtils.isEmpty(fileEntry.path) || fileEntry.path.toLowerCase().endsWith(".mov") || fileEntry.path.toLowerCase().endsWith(".wav")) {

                            } else {
                                imageEntries.add(fileEntry);
                            }
                        }
                        break;
                    case 1:
                        if (!videoEntryMap.containsKey(fullPath)) {
                            fileEntry = new FileEntry(videoEntries.size(), path, type, name, fullPath, size, mtime, ext);
                            fileEntry.path = normalizeSdcardPath(fileEntry.path);
                            if (TextUtils.isEmpty(fileEntry.path) ||  fileEntry.path.toLowerCase().endsWith(".m4a")) {

                            } else {
                                videoEntries.add(fileEntry);
                            }
                        }
                        break;
                    case 2:
                        if (!audioEntryMap.containsKey(fullPath)) {
                            fileEntry = new FileEntry(audioEntries.size(), path, type, name, fullPath, size, mtime, ext);
                            fileEntry.path = normalizeSdcardPath(fileEntry.path);
                            audioEntries.add(fileEntry);
                        }
                        break;
                    case 3:
                        if (!otherEntryMap.containsKey(fullPath)) {
                            fileEntry = new FileEntry(otherEntries.size(), path, type, name, fullPath, size, mtime, ext);
                            fileEntry.path = normalizeSdcardPath(fileEntry.path);
                            otherEntries.add(fileEntry);
                        }
                        break;
                }
                // Null only when the kind is outside 0 to 3 or the per-kind map already holds the
                // path.
                if(fileEntry!=null){
                    allEntryMap.put(fullPath,fileEntry);
                }
            }
        });
    }

    /**
     * With 250 entries and a batch size of 100, totalBatches = ceil(2.5) = 3, and the slices
     * [0,100), [100,200) and [200,250) go out with indices 0, 1, 2 and total 3.
     */
    private void sendInBatches(BatchCallback callback, List<FileEntry> entries) {
        int totalSize = entries.size();
        int batchSize = callback.getBatchSize();

        // Only a batch size strictly larger than the list takes this branch, so an empty list
        // still yields one empty batch when the batch size is positive; an exact fit goes through
        // the loop as a single batch.
        if (batchSize > totalSize) {
            // 全部传一包
            callback.onBatch(0, 1, entries.toArray(new FileEntry[0]));
        } else {
            // 分包传
            int totalBatches = (int) Math.ceil((double) totalSize / batchSize);
            for (int i = 0; i < totalBatches; i++) {
                int start = batchSize * i;
                int end = batchSize * (i + 1);
                // Clamps the last slice, which is the only one that can be short.
                if (end > entries.size()) {
                    end = entries.size();
                }
                callback.onBatch(/*index*/i, /*total*/totalBatches, entries.subList(start, end).toArray(new FileEntry[0]));
            }
        }
    }



    @Override
    public ScanCounts[] scanTrash() {
        // A scan asked for while another runs waits for it to end, then scans afresh. Elements
        // can still be null, and callers must handle that.
        ScanCounts[] scanCounts = new ScanCounts[2];

        // The scan and the count reads both happen under this lock, so the counts are taken right
        // after this call's own task returns.
        synchronized (this) {
            if (scanning) {
                Logger2.log("scaning is not finish");
            } else {

                try {
                    scanning = true;
                    TrashScanTask task = new TrashScanTask();
                    try {
                        // A failure in the task is printed and swallowed, and the counts are still
                        // built from whatever the lists and maps hold at that point.
                        task.call();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // Element 0 describes trash-list entries, counted from the per-kind maps; the
                    // audio count goes in the documentCount slot.
                    scanCounts[0] = new ScanCounts();
                    scanCounts[0].fromTrash = true;
                    scanCounts[0].mediaCount = new MediaCount();
                    scanCounts[0].mediaCount.count = imageEntryMap.size() ;
                    scanCounts[0].videoCount = new MediaCount();
                    scanCounts[0].videoCount.count = videoEntryMap.size() ;
                    scanCounts[0].documentCount = new MediaCount();
                    scanCounts[0].documentCount.count = this.audioEntryMap.size();
                    scanCounts[0].otherCount = new MediaCount();
                    scanCounts[0].otherCount.count = otherEntryMap.size();

                    scanCounts[1] = new ScanCounts();
                    scanCounts[1].fromTrash = false;
                    scanCounts[1].mediaCount = new MediaCount();
                    // Element 1 is list size minus map size, the entries added only by the
                    // callback: 12 images listed with 5 in imageEntryMap gives 7.
                    scanCounts[1].mediaCount.count = imageEntries.size()-imageEntryMap.size() ;
                    scanCounts[1].videoCount = new MediaCount();
                    scanCounts[1].videoCount.count = videoEntries.size()-videoEntryMap.size() ;
                    scanCounts[1].documentCount = new MediaCount();
                    scanCounts[1].documentCount.count = this.audioEntries.size()-audioEntryMap.size();
                    scanCounts[1].otherCount = new MediaCount();
                    scanCounts[1].otherCount.count = otherEntries.size()-otherEntryMap.size();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    scanning = false;
                }
            }
            return scanCounts;
        }


    }

    /**
     * Rewrites the /sdcard/ form to /storage/emulated/0/, so "/sdcard/DCIM/a.jpg" becomes
     * "/storage/emulated/0/DCIM/a.jpg"; null and empty input come back unchanged. String.replace
     * rewrites every occurrence, not only the leading one.
     */
    public String normalizeSdcardPath(String reformatPath) {
        if (!TextUtils.isEmpty(reformatPath)) {
            if (reformatPath.startsWith("/sdcard/")) {
                reformatPath = reformatPath.replace("/sdcard/", "/storage/emulated/0/");
            }
        }
        return reformatPath;
    }

    @Override
    public FileEntry[] getAudioEntries() {
        // toArray on a synchronized list runs under its lock and returns a copy, so a later scan
        // does not change the array already handed out; the other getters behave the same way.
        return this.audioEntries.toArray(new FileEntry[0]);
    }

    @Override
    public void sendImageEntries(BatchCallback callback) {
        sendInBatches(callback, imageEntries);
    }

    @Override
    public FileEntry[] getVideoEntries() {
        return this.videoEntries.toArray(new FileEntry[0]);

    }

    @Override
    public FileEntry[] getImageEntries() {
        return this.imageEntries.toArray(new FileEntry[0]);
    }

    @Override
    public FileEntry[] getOtherEntries() {
        return this.otherEntries.toArray(new FileEntry[0]);
    }

    @Override
    public void sendAudioEntries(BatchCallback callback) {
        sendInBatches(callback, audioEntries);
    }

    @Override
    public void sendVideoEntries(BatchCallback callback) {
        sendInBatches(callback, videoEntries);
    }

    @Override
    public void sendOtherEntries(BatchCallback callback) {
        sendInBatches(callback, otherEntries);
    }

    /**
     * An inner class, so it reaches the scanner's collections and helper directly; scanTrash
     * ignores its return value.
     */
    class TrashScanTask implements Callable<Integer> {

        @Override
        public Integer call() throws Exception {
            // Clearing every list and map first keeps a previous scan's results out of this one
            // and restarts entry indices at 0.
            audioEntries.clear();
            videoEntries.clear();
            imageEntries.clear();
            otherEntries.clear();
            imageEntryMap.clear();
            videoEntryMap.clear();
            audioEntryMap.clear();
            otherEntryMap.clear();
            allEntryMap.clear();
            // Init is static on RecoveryHelper, while the trash list and the start go through this
            // instance, whose callback was set in the constructor.
            RecoveryHelper.Init();
            DiskInfo[] diskInfos = recoveryHelper.GetTrashList();
            if (diskInfos != null) {
                FileEntry fileEntry = null;
                for (DiskInfo diskInfo : diskInfos) {
                    if (diskInfo != null && !TextUtils.isEmpty(diskInfo.fullpath)) {
                        fileEntry = null; // a kind outside 0 to 3 makes no entry
                        //去重
                        if (allEntryMap.containsKey(diskInfo.fullpath)) continue;
                        switch (diskInfo.type) {
                            case 0:
                                // Unlike the callback path, kept trash entries also go into the
                                // per-kind map, and that is what marks them as trash in the
                                // counts.
                                fileEntry = new FileEntry(imageEntries.size(), diskInfo);
                                fileEntry.path = normalizeSdcardPath(fileEntry.path);
                                if (TextUtils.isEmpty(fileEntry.path) || fileEntry.path.toLowerCase().endsWith(".mov") || fileEntry.path.toLowerCase().endsWith(".wav")) {

                                } else {
                                    imageEntries.add(fileEntry);
                                    imageEntryMap.put(diskInfo.fullpath, fileEntry);
                                }
                                break;
                            case 1:
                                fileEntry = new FileEntry(videoEntries.size(), diskInfo);
                                fileEntry.path = normalizeSdcardPath(fileEntry.path);
                                if (TextUtils.isEmpty(fileEntry.path) || fileEntry.path.toLowerCase().endsWith(".m4a") ) {

                                } else {
                                    videoEntries.add(fileEntry);
                                    videoEntryMap.put(diskInfo.fullpath, fileEntry);
                                }
                                break;
                            case 2:
                                fileEntry = new FileEntry(audioEntries.size(), diskInfo);
                                fileEntry.path = normalizeSdcardPath(fileEntry.path);
                                audioEntries.add(fileEntry);
                                audioEntryMap.put(diskInfo.fullpath, fileEntry);
                                break;
                            case 3:
                                fileEntry = new FileEntry(otherEntries.size(), diskInfo);
                                fileEntry.path = normalizeSdcardPath(fileEntry.path);
                                otherEntries.add(fileEntry);
                                otherEntryMap.put(diskInfo.fullpath, fileEntry);
                                break;
                        }
                        if(fileEntry!=null){
                            allEntryMap.put(diskInfo.fullpath,fileEntry);
                        }
                    }
                }

            }
            // Runs only after the trash list is stored, so every callback report from here on is
            // checked against all trash paths already in allEntryMap.
            recoveryHelper.InitData();
            recoveryHelper.Start(0);
            return 10000;
        }
    }


}
