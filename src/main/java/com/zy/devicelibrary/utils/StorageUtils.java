/*
 * Collects device storage totals into a StorageData bean by reading volumes through hidden
 * StorageManager methods called by reflection. Below API 23, fillStorageData asks
 * listLegacyVolumes for per-path sizes from File; from API 23 on, it asks listVolumes for each
 * volume's type and File sizes, plus StorageStatsManager totals on API 26 and later. It sums the
 * volumes, derives a system size from what the caller already put in the bean, and may round the
 * total up to a common capacity. formatSize and the nested toString methods only serve log output.
 */
package com.zy.devicelibrary.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import com.zy.devicelibrary.bean.StorageData;

import logging.Logger2;
import core.AppContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageUtils {
    /**
     * Indexed by formatSize, so it caps division at four steps and stops at TB.
     */
    private static String[] UNIT_NAMES = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Returns the free byte count of the volume with the given UUID, or -1 if any caught error
     * occurs. A null uuidStr means StorageManager.UUID_DEFAULT, and a string that is not in UUID
     * form makes UUID.fromString throw IllegalArgumentException, so the result is -1.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long queryFreeBytes(String uuidStr) {
        long freeBytes = -1;
        try {
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            StorageStatsManager storageStatsManager = AppContext.get().getSystemService(StorageStatsManager.class);
            freeBytes = storageStatsManager.getFreeBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
        return freeBytes;
    }

    // Rounds a byte count up to the nearest common storage capacity (decimal GB)
    private static long roundToStorageGb(long bytes) {
        float gb;
        List<Integer> list = Arrays.asList(4, 8, 16, 32, 64, 128, 256, 512);

        gb = bytes / 1000f / 1000f / 1000f;

        for (int value : list) {
            if (gb < value && gb > value / 2f) {
                bytes = value * 1000L * 1000L * 1000L;
                break;
            }
        }
        return bytes;
    }

    /**
     * Same lookup and -1 fallback as queryFreeBytes, but for the volume's total byte count.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long queryTotalBytes(String uuidStr) {
        long totalBytes = -1;
        try {
            UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
            StorageStatsManager storageStatsManager = AppContext.get().getSystemService(StorageStatsManager.class);
            totalBytes = storageStatsManager.getTotalBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IllegalArgumentException | IOException e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    /**
     * Only runs below API 23; on later versions it returns an empty list. Each volume's File is
     * read through the hidden getVolumeList and getPathFile methods.
     */
    public static List<StatFsInfo> listLegacyVolumes(StorageManager storageManager) {
        List<StatFsInfo> list = new LinkedList<>();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23) {
            try {
                Method getVolumeListMethod = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeListMethod.invoke(storageManager);
                if (volumes != null) {
                    Method pathFileMethod = null;
                    for (StorageVolume sv : volumes) {
                        // The getPathFile Method is looked up once, from the first volume's class,
                        // and then reused for the rest.
                        if (pathFileMethod == null) {
                            Class<?> storageVolumeClazz = sv.getClass();
                            pathFileMethod = storageVolumeClazz.getDeclaredMethod("getPathFile");
                        }
                        File file = (File) pathFileMethod.invoke(sv);
                        StatFsInfo bean = new StatFsInfo();
                        bean.totalSize = file.getTotalSpace();
                        bean.availableSize = file.getUsableSpace();
                        bean.freeSize = file.getFreeSpace();
                        bean.path = file.getAbsolutePath();
                        list.add(bean);
                    }
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * One StorageInfo is returned per volume from the hidden getVolumes method, in its order. Any
     * exception in the loop ends it, so the list holds only the volumes read before the failure.
     */
    public static List<StorageInfo> listVolumes(StorageManager storageManager) {
        List<StorageInfo> list = new LinkedList<>();
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Method getVolumesMethod = StorageManager.class.getDeclaredMethod("getVolumes");
            List<Object> volumes = (List<Object>) getVolumesMethod.invoke(storageManager);
            for (Object volume : volumes) {
                Class<?> volumeInfoClazz = volume.getClass();
                Field typeField = volumeInfoClazz.getField("type");
                int type = typeField.getInt(volume);
                Logger2.debug("storage", "type: " + type);
                StorageInfo bean = new StorageInfo();
                bean.type = type;
                // Below API 26, statsTotalSize and statsFreeSize stay 0, and fillStorageData takes
                // that to mean it should use the File-based totalSize.
                if (sdkInt >= 26) {
                    Method getFsUuidMethod = volumeInfoClazz.getDeclaredMethod("getFsUuid");
                    String fsUuid = (String) getFsUuidMethod.invoke(volume);
                    bean.statsTotalSize = queryTotalBytes(fsUuid);
                    bean.statsFreeSize = queryFreeBytes(fsUuid);
                } else if (sdkInt >= 25) {
                    try {
                        Method getPrimaryStorageSizeMethod = StorageManager.class.getMethod("getPrimaryStorageSize");
                        long primaryStorageSize = (long) getPrimaryStorageSizeMethod.invoke(storageManager);
                        bean.primaryStorageSize = primaryStorageSize;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Volumes that are not mounted readable are still added, with zero sizes and a
                // null path.
                Method isMountedReadableMethod = volumeInfoClazz.getDeclaredMethod("isMountedReadable");
                if ((boolean) isMountedReadableMethod.invoke(volume)) {
                    Method getPathMethod = volumeInfoClazz.getDeclaredMethod("getPath");
                    File file = (File) getPathMethod.invoke(volume);
                    bean.totalSize = file.getTotalSpace();
                    bean.availableSize = file.getUsableSpace();
                    bean.freeSize = file.getFreeSpace();
                    bean.path = file.getAbsolutePath();
                }

                list.add(bean);
            }
        } catch (SecurityException e) {
            Logger2.error("storage", "缺少权限：permission.PACKAGE_USAGE_STATS");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The caller must already have set file_size and app_size, because system_size is total minus
     * available minus both. system_size is only overwritten when that result is positive. If no
     * volumes are found, the bean comes back untouched.
     */
    public static StorageData fillStorageData(StorageData bean) {
        boolean isSystem = false;
        Context context = AppContext.get();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23) {
            List<StatFsInfo> volumes = listLegacyVolumes(storageManager);
            Logger2.info("storage", volumes.toString());
            if (!volumes.isEmpty()) {
                long totalSize = 0, availableSize = 0;
                for (StatFsInfo statFs : volumes) {
                    totalSize += statFs.totalSize;
                    availableSize += statFs.availableSize;
                }
                // With total 64e9, available 20e9, files 10e9 and apps 4e9, system_size becomes
                // 30e9.
                long avlSystem = totalSize - availableSize - bean.file_size - bean.app_size;
                if (avlSystem > 0)
                    bean.system_size = avlSystem;

                bean.memory_card_size = roundToStorageGb(totalSize);
                bean.memory_card_size_use = bean.memory_card_size - availableSize;
            }
        } else {
            List<StorageInfo> volumes = listVolumes(storageManager);
            Logger2.info("storage", volumes.toString());
            if (!volumes.isEmpty()) {
                long totalSize = 0, availableSize = 0;
                for (StorageInfo statFs : volumes) {
                    // Only volumes whose type field is 1 are counted; all others are ignored.
                    if (statFs.type == 1) {
                        if (statFs.statsTotalSize > 0) {
                            totalSize += statFs.statsTotalSize;
                            // Once a StorageStatsManager total has been used, isSystem skips the
                            // capacity rounding below.
                            isSystem = true;
                        } else {
                            totalSize += statFs.totalSize;
                        }
                        availableSize += statFs.availableSize;
                    }
                }

                // The sum is held in a float, so the next two values are the total divided by
                // 1024·1024·1.024 and by 1000·1000.
                float totalSizeGb = totalSize;
                double totalSizeGbBK=totalSizeGb/1024f/1024f/1.024;
                double v=totalSizeGb/1000f/1000f;
                Logger2.log("gbSize="+totalSizeGbBK%4000+" gbSize2="+v%4000);
                // If the binary-based figure sits within 10 of a multiple of 4000 but the decimal
                // one does not, both sizes are divided by 1.024³. For example, 128,849,018,880
                // bytes gives 120000 and 128849.02, so the total becomes 120,000,000,000.
                if (totalSizeGbBK%4000<10&&v%4000>10){

                    availableSize= (long) (availableSize/1.024f/1.024f/1.024);
                    totalSize= (long) (totalSizeGb/1.024f/1.024f/1.024);
                }

                long avlSystem = totalSize - availableSize - bean.file_size - bean.app_size;
                if (avlSystem > 0)
                    bean.system_size = avlSystem;

                // Rounding only applies to File-based totals; a total from StorageStatsManager is
                // kept exact.
                if (!isSystem)
                    totalSize = roundToStorageGb(totalSize);
                bean.memory_card_size = totalSize;
                // The used size is taken from the possibly rounded total, so any rounding gap
                // counts as used space.
                bean.memory_card_size_use = bean.memory_card_size - availableSize;
            }
        }

        return bean;
    }

    /**
     * Divides while the value is strictly larger than unit, so 1500 with unit 1000 gives " 1.50 KB
     * ", but exactly 1000 stays " 1000.00 B ". The result keeps its leading and trailing spaces.
     */
    public static String formatSize(float size, float unit) {
        int index = 0;
        while (size > unit && index < 4) {
            size /= unit;
            index++;
        }
        return String.format(Locale.getDefault(), " %.2f %s ", size, UNIT_NAMES[index]);
    }

    /**
     * Holds sizes for one legacy volume, taken from its path File; totalSize and availableSize are
     * the ones fillStorageData adds up.
     */
    public static class StatFsInfo {

        public long totalSize;
        public long availableSize;
        public long freeSize;
        public String path;

        @Override
        public String toString() {
            return "StatFsBean{" +
                    "totalSize=" + formatSize(totalSize, 1000) +
                    ", availableSize=" + formatSize(availableSize, 1000) +
                    ", freeSiz=" + formatSize(freeSize, 1000) +
                    ", path='" + path + '\'' +
                    "}\n";
        }
    }

    /**
     * Holds one volume from listVolumes. Stats fields are 0 below API 26, and the File-based
     * fields are 0 with a null path when the volume is not mounted readable.
     */
    public static class StorageInfo {
        /**
         * Compared with 1 in fillStorageData to pick which volumes are counted.
         */
        public int type;

        public long statsTotalSize;
        public long statsFreeSize;

        public long primaryStorageSize;

        public long totalSize;
        public long availableSize;
        public long freeSize;
        public String path;

        @Override
        public String toString() {
            return "StorageBean{" +
                    "type=" + type +
                    ", statsTotalSize=" + formatSize(statsTotalSize, 1000) +
                    ", statsFreeSiz=" + formatSize(statsFreeSize, 1000) +
                    ", primaryStorageSize=" + formatSize(primaryStorageSize, 1000) +
                    ", totalSize=" + formatSize(totalSize, 1000) +
                    ", availableSize=" + formatSize(availableSize, 1000) +
                    ", freeSiz=" + formatSize(freeSize, 1000) +
                    ", path='" + path + '\'' +
                    "}\n";
        }
    }
}
