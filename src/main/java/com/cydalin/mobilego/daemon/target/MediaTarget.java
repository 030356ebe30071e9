package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;

/**
 * The media library of one kind (images, audio or video): count, list whole or in batches,
 * rename or move an item, delete one item or all of them.
 */
public interface MediaTarget {

    ITarget.MediaCount getCount();

    /** All items, or null when there are none. */
    ITarget.MediaItem[] listAll();

    void listPaged(BatchCallback callback);

    int update(ITarget.MediaItem item) throws Exception;

    int deleteItem(ITarget.MediaItem item) throws Exception;

    int deleteAll();
}
