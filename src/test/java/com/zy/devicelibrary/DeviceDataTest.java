package com.zy.devicelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zy.devicelibrary.bean.HardwareData;
import com.zy.devicelibrary.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStorageStatsManager;

/** The device library reads the hardware (the host's CPU, the screen) and the storage totals. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
    @Test
    public void hardwareAndStorageDataReadOnTheHost() {
        HardwareData hardware = new HardwareData();
        assertTrue(hardware.cpu_number > 0);
        assertFalse(hardware.cpu_type.isEmpty());
        assertEquals(hardware.widthPixels + "*" + hardware.heightPixels, hardware.resolution);
        assertTrue(Float.parseFloat(hardware.physical_size) > 0);
        assertEquals(ShadowStorageStatsManager.DEFAULT_STORAGE_TOTAL_BYTES, StorageUtils.queryTotalBytes(null));
        assertEquals(ShadowStorageStatsManager.DEFAULT_STORAGE_FREE_BYTES, StorageUtils.queryFreeBytes(null));
        // a FAT card's file-system id ("1234-ABCD") is no UUID: no stats total, so the file system's is used
        assertEquals(-1, StorageUtils.queryTotalBytes("1234-ABCD"));
        assertEquals(-1, StorageUtils.queryFreeBytes("1234-ABCD"));
        assertEquals(" 1.50 GB ", StorageUtils.formatSize(1.5e9f, 1000));
    }
}
