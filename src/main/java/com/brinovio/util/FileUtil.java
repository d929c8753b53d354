package com.brinovio.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File helpers for the saved images and the update package.
 */
public class FileUtil {

    /**
     * The last path segment of url, without its query: "http://h/a/b.jpg?x=1" gives "b.jpg".
     */
    public static String fileNameForUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        // With no '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean mkDirs(String dir) {
        File file = new File(dir);
        // True when dir is already a directory; a plain file at dir gives false, because mkdirs
        // fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean fileExists(String path) {
        // False for a directory as well as for a missing path.
        return new File(path).isFile();
    }

    /**
     * The paths of the files in dir, by name; empty when dir doesn't exist.
     */
    public static ArrayList<String> readFiles(String dir) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // File compares by pathname, so the files come out in name order within dir.
            Arrays.sort(files);
            for (File file : files) {
                // Subdirectories are left out.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
