/*
 * Deletes a file or folder tree depth-first, removing each child before its parent so every folder
 * is already empty when it is deleted.
 */
package com.galbelix.exports;

import java.io.File;

public class DeleteDirectory {

    /**
     * Deletes the folder at dirPath with everything below it.
     */
    public static void removeDir(String dirPath) {
        deleteFile(new File(dirPath));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
