package com.valsalix.revolution;

import java.io.File;

/**
 * File helpers for the icon caches and the installed themes.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes one file, or one directory once it is empty. A file that is not there is left as it
     * is; the result tells whether something was deleted.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            System.out.println("delete failed: " + file);
        }
        return deleted;
    }
}
