/*
 * Finds a cache location inside a peltanix.shopping folder on external storage.
 */
package util;

import android.os.Environment;

import java.io.File;

public class SdcardDir {
    /**
     * 如果存在SD卡文件缓存
     */
    public static File searchSd() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File w = new File(sdCardDir, "peltanix.shopping");
            // Only the parent folder is created when absent; the cache File is returned without
            // being created, and null comes back when storage is not mounted.
            if (w.exists()) {
                file = new File(w, "cache");
            } else {
                w.mkdir();
                file = new File(w, "cache");
            }
        }
        return file;
    }
}
