package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;

/**
 * Deleted files that can still be recovered, by kind: media (images), video, document (audio to
 * the desktop) and other files.
 */
public interface TrashRecoveryTarget {

    ITarget.ChangeGroup[] scanTrash();

    ITarget.FileEntry[] getMediaEntries();

    ITarget.FileEntry[] getVideoEntries();

    ITarget.FileEntry[] getDocumentEntries();

    ITarget.FileEntry[] getOtherEntries();

    void sendMediaEntries(BatchCallback callback);

    void sendVideoEntries(BatchCallback callback);

    void sendDocumentEntries(BatchCallback callback);

    void sendOtherEntries(BatchCallback callback);
}
