// Stand-in for Glide 3's com.bumptech.glide.load.engine.cache.DiskCache: fetched image bytes kept as
// files in one folder, the oldest removed past the size limit.
package com.bumptech.glide.load.engine.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {
    private final File dir;
    private final long maxSize;

    public interface Factory {
        DiskCache build();
    }

    public DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    private File fileFor(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public synchronized File get(String key) {
        File file = fileFor(key);
        return file.isFile() ? file : null;
    }

    public synchronized void put(String key, byte[] data) {
        if (!dir.isDirectory() && !dir.mkdirs())
            return;
        File file = fileFor(key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            file.delete();
            return;
        }
        File[] files = dir.listFiles();
        if (files == null)
            return;
        long total = 0;
        for (File f : files)
            total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Evicts by write time, since get never touches a file; Glide's disk cache evicts least
        // recently used entries, where reads count too.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
