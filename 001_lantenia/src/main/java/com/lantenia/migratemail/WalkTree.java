package com.lantenia.migratemail;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists everything below a folder, depth first: files and the folders that hold them, each
 * folder's entries in name order.
 */
public class WalkTree {

    public static List<File> getFileListing(File dir) throws FileNotFoundException {
        if (!dir.isDirectory()) {
            throw new FileNotFoundException(dir.getAbsolutePath());
        }
        List<File> result = new ArrayList<File>();
        File[] entries = dir.listFiles();
        if (entries != null) {
            Arrays.sort(entries);
            for (File entry : entries) {
                result.add(entry);
                if (entry.isDirectory()) {
                    result.addAll(getFileListing(entry));
                }
            }
        }
        return result;
    }
}
