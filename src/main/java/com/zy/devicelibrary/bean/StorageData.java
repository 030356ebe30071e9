package com.zy.devicelibrary.bean;

/** Storage use in bytes, filled by StorageUtils.fillStorageData. */
public class StorageData {
    public long file_size;
    public long app_size;
    public long system_size;
    public long memory_card_size;
    public long memory_card_size_use;
}
