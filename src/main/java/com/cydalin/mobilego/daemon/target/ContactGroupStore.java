package com.cydalin.mobilego.daemon.target;

import store.TargetStore;

/**
 * The phone's contact groups, carried as ContactGroupInfo targets.
 */
public interface ContactGroupStore extends TargetStore<ITarget.ContactGroupInfo>, CountStore {

    /** Every group that is not deleted, or null when there are none. */
    ITarget.ContactGroupInfo[] getAll();
}
