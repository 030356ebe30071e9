package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;

/**
 * Deleted files that can still be recovered, by kind: images, video, audio and other files (the
 * ScanCounts counts call them media, video, document and other).
 */
public interface TrashRecoveryTarget {

    ITarget.ScanCounts[] scanTrash();

    ITarget.FileEntry[] getImageEntries();

    ITarget.FileEntry[] getVideoEntries();

    ITarget.FileEntry[] getAudioEntries();

    ITarget.FileEntry[] getOtherEntries();

    void sendImageEntries(BatchCallback callback);

    void sendVideoEntries(BatchCallback callback);

    void sendAudioEntries(BatchCallback callback);

    void sendOtherEntries(BatchCallback callback);
}
