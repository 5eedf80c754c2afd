/*
 * Recursively deletes a file or directory tree. With ignoreCurrent true the given directory's
 * contents are removed but the directory itself stays; nested entries are always removed. Null,
 * missing paths and failed deletions are ignored silently.
 */
package com.letv.pano.vrlib;

import java.io.File;

public class FileHelper {
    public static void deleteFileOrDir(File file, boolean ignoreCurrent) {
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // A null listing, returned on an I/O error, is treated like an empty directory.
                if (files == null || files.length == 0) {
                    if (!ignoreCurrent)
                        file.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        deleteFileOrDir(files[i], false);
                    }
                    if (ignoreCurrent) {
                        return;
                    }
                    file.delete();
                }
            }
        }
    }

}
