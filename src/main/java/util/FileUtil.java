/*
 * Keeps one serialized object per file name in the app's private storage. saveObject writes the
 * object, or deletes the file when given null, and readObject reads it back, so a null save later
 * reads as null.
 */
package util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象存储到应用私有文件
 */

public class FileUtil {

    /**
     * 读取对象，没有或读取失败返回null
     */
    public static Object readObject(Context context, String name) {
        try {
            // A missing file, unreadable data or an error on close all reach the catch below and
            // yield null, so callers cannot tell "never saved" from "failed".
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存对象，对象为null时删除文件
     */
    public static void saveObject(Context context, Object object, String name) {
        if (object == null) {
            context.deleteFile(name);
            return;
        }
        try {
            // MODE_PRIVATE overwrites any earlier file of this name, and a failed write is
            // printed, not rethrown.
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
