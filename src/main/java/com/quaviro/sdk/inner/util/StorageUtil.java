/*
 * Reports free storage in a chosen unit. On Android O and later, getFreeSpace asks
 * StorageStatsManager for the free bytes of the default volume, once for each app external files
 * dir whose volume is primary. Older versions use StatFs on the external storage directory. toUnit
 * converts the bytes and rounds to three decimals.
 */
package com.quaviro.sdk.inner.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.quaviro.sdk.inner.bean.StorageUnit;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

/**
 * Module name: StorageUtil
 * <p>
 * Module description: 获取存储空间信息
 */
public abstract class StorageUtil {

    /**
     * Binary multiples: 1,048,576, 1,073,741,824 and 1,099,511,627,776 bytes.
     */
    private static final long MB_BYTES = (long) Math.pow(1024, 2);
    private static final long GB_BYTES = (long) Math.pow(1024, 3);
    private static final long TB_BYTES = (long) Math.pow(1024, 4);


    public static float toUnit(long bytes, StorageUnit unit) {
        // A unit other than the four checked, or null, returns the byte count as a float, still
        // rounded.
        float ret = bytes;
        if (unit == StorageUnit.KB) {
            ret = bytes * 1f / 1024;
        } else if (unit == StorageUnit.MB) {
            ret = bytes * 1f / MB_BYTES;
        } else if (unit == StorageUnit.GB) {
            ret = bytes * 1f / GB_BYTES;
        } else if (unit == StorageUnit.TB) {
            ret = bytes * 1f / TB_BYTES;
        }

        // Example: 1,536 bytes in KB gives 1.5; 1,000,000 bytes in MB gives 0.95367, which rounds
        // half up to 0.954.
        return new BigDecimal(ret).setScale(3, RoundingMode.HALF_UP).floatValue();
    }

    public static float getFreeSpace(Context context, StorageUnit unit) {
        float freeSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            File[] dirs = context.getExternalFilesDirs(null);
            for (File dir : dirs) {
                if (storageManager.getStorageVolume(dir).isPrimary()) {
                    final UUID uuid = StorageManager.UUID_DEFAULT;
                    StorageStatsManager storageStatsManager
                            = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                    // An IOException from getFreeBytes is only printed and that dir adds nothing,
                    // so the result can stay 0.
                    try {
                        long freeBytes = storageStatsManager.getFreeBytes(uuid);
                        freeSize += toUnit(freeBytes, unit);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            long freeBytes = getAvailableBytes(Environment.getExternalStorageDirectory());
            freeSize = toUnit(freeBytes, unit);
        }

        return freeSize;
    }

    public static long getAvailableBytes(File dir) {
        StatFs stats = new StatFs(dir.getPath());
        // Free bytes are block size times the blocks available to the app; the long variants keep
        // large volumes from overflowing an int.
        return stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
    }
}
