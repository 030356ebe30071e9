package com.cydalin.mobilego.daemon.target;

/**
 * The phone's storage: data partition and mounted volumes with their sizes.
 */
public interface StorageInfoProvider {

    ITarget.StorageInfo getStorageInfo();
}
