/*
 * Measures and empties the app's internal cache directory, plus the external one when external
 * storage is mounted. getFolderSize sums file lengths down the tree. deleteContents removes files
 * and emptied subfolders but leaves the cache directories themselves. The byte total is shown in
 * steps of 1024 with one decimal, rounded half up.
 */
package util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清理
 */

public class DataClean {

    /**
     * 缓存总大小
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can still return null; getFolderSize counts that as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete does not remove a non-empty
                // directory; the delete below then removes it.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file adds its length in bytes; folders add their children recursively.
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 格式化大小：0K、12.5KB、1.2MB
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Under 1024 bytes shows "0K", e.g. 500 bytes, with no byte unit.
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // 12800 bytes is 12.5 KB, shown as "12.5KB"; 1,258,291 bytes is about 1.2 MB, shown as
            // "1.2MB".
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Rounds to one decimal, half up, from the double's exact binary value; toPlainString
        // avoids exponent notation.
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
