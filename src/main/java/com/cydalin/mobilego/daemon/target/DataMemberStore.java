package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;

/**
 * The data members the desktop keeps on the phone: each one (type, source, parent) with its items.
 */
public interface DataMemberStore {

    /** Sends the members that match the given one in batches; false when there are none. */
    boolean cut(ITarget.DataMember match, BatchCallback callback);

    /** The first member that matches the given one, with its items, or null. */
    ITarget.DataMember find(ITarget.DataMember match);

    /** Inserts, updates or deletes the member and its items by their states; new ids are written back. */
    void applyChanges(ITarget.DataMember member);
}
