package com.cydalin.mobilego.daemon.target;

/**
 * The memory and storage sizes for the storageinfo namespace.
 */
public interface StorageInfoProvider {

    ITarget.StorageInfo getStorageInfo();
}
