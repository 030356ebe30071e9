package com.cydalin.mobilego.daemon.target;

import batch.BatchCallback;
import store.TargetStore;

/**
 * The phone's contacts (raw contacts with their data rows) and the accounts they belong to.
 */
public interface ContactStore extends TargetStore<ITarget.RawContact>, CountStore {

    /** The contact accounts, or null when there are none. */
    ITarget.AccountData[] getAccounts();

    /** The contact's photo alone. */
    ITarget.RawContact fetchPhoto(ITarget.RawContact contact);

    /** The contact with all its data rows. */
    ITarget.RawContact fetch(ITarget.RawContact contact);

    /** Every contact, handed to the callback in batches. */
    void queryCut(BatchCallback callback, boolean quickScan);

    /** Every contact at once, or null when there are none. */
    ITarget.RawContact[] listAll(boolean quickScan);
}
