/*
 * Stand-in for Luban (top.zibin.luban.Luban): compresses each given image file into a smaller JPEG in
 * the app's cache folder (longest side at most 1280 px); a file under ignoreBy KB is returned as it is.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreSizeKb = 100;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreSizeKb = sizeKb;
        return this;
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /** 同步压缩，在工作线程调用 */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (String path : paths) {
            results.add(compress(new File(path)));
        }
        return results;
    }

    private File compress(File source) throws IOException {
        if (!source.exists()) {
            throw new IOException("file not found: " + source);
        }
        if (source.length() <= ignoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        // Halving until the longest side is at most 1280 px is this stub's own rule, so a 4000 px
        // side gives 4000, 2000 and then 1000 at sample 4; the library picks its sample size from
        // the aspect ratio and bands of the long side.
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
