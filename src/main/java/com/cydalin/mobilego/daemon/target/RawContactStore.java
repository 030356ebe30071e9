package com.cydalin.mobilego.daemon.target;

/**
 * Counts raw contacts: all, those changed since the last sync, and those synced with an account.
 */
public interface RawContactStore extends CountStore {

    int getDirtyCount();

    int getSyncedCount();
}
