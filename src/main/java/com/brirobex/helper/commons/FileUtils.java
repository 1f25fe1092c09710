package com.brirobex.helper.commons;

import com.player.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Folder sizes and files of a given size.
 */
public class FileUtils {

    public enum FileUnit {
        B(1L), KB(1024L), MB(1024L * 1024), GB(1024L * 1024 * 1024);

        private final long bytes;

        FileUnit(long bytes) {
            this.bytes = bytes;
        }

        public long getBytes() {
            return bytes;
        }
    }

    /**
     * Bytes held by the files under file (or by file itself); 0 for a missing one.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Creates (or replaces) the file at filePath with size units of zero bytes, making its folder.
     */
    public static boolean createFile(String filePath, long size, FileUnit unit) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.setLength(size * unit.getBytes());
            return true;
        } catch (IOException e) {
            Logger.e("FileUtils", "createFile " + e.toString());
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Logger.e("FileUtils", "close " + e.toString());
                }
            }
        }
    }
}
