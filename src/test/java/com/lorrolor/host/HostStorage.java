package com.lorrolor.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * The host's storage as a phone has it: the external storage mounted (Robolectric starts with it
 * removed), one primary volume for it, and StatFs answering this machine's disk sizes (Robolectric
 * answers 0). Like the providers, Robolectric forgets it after each test: call it in every test
 * that needs it, and once in the README start.
 */
public final class HostStorage {
    private HostStorage() {
    }

    public static void mount(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = Environment.getExternalStorageDirectory();
        external.mkdirs();
        StorageManager storage = context.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", external, "Internal storage",
                UserHandle.getUserHandleForUid(Process.myUid()), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats("/", blocks(external.getTotalSpace() / block),
                blocks(external.getFreeSpace() / block), blocks(external.getUsableSpace() / block));
    }

    private static int blocks(long count) {
        return (int) Math.min(Integer.MAX_VALUE, count);
    }
}
