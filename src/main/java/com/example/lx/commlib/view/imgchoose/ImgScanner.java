/*
 * Groups the device's external-storage images into albums by querying the media store. getAlbums
 * runs a scan on first use or whenever a refresh is requested. A scan first loads a map from image
 * id to thumbnail path, then walks every image row, creating one AlbumBucket per bucket id and
 * attaching thumbnail paths by id. One shared instance keeps the results between calls, and every
 * album it returns has its selectedCount reset to zero.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgScanner {

    /**
     * Created on the first getInstance call; the Context passed then is used for every later scan,
     * and later contexts are ignored.
     */
    private static ImgScanner instance;
    /**
     * Rebuilt from scratch on each scan, so a refresh does not count images again.
     */
    private HashMap<String, AlbumBucket> buckets = new HashMap<String, AlbumBucket>();
    /**
     * Maps an image id, as a string, to a thumbnail file path. It is not cleared between scans, so
     * a rescan only overwrites entries with the same id.
     */
    private HashMap<String, String> thumbPaths = new HashMap<String, String>();
    /**
     * Set after a completed scan so that getAlbums can return cached buckets without rescanning.
     */
    boolean loaded = false;
    private Context context;

    private ImgScanner() {
    }

    private ImgScanner(Context context) {
        this.context = context;
    }

    public static ImgScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (ImgScanner.class) {
                instance = new ImgScanner(context);
            }
        }
        return instance;
    }

    private void scanImages() {
        Cursor cursor = null;
        try {

            long start = System.currentTimeMillis();
            // Thumbnails are read first because each image row looks up its thumbnail path by id
            // while the buckets are built.
            queryThumbnails();
            buckets.clear();

            final String COLUMN_IMAGE_ID = MediaStore.Images.ImageColumns._ID;
            final String COLUMN_BUCKET_ID = MediaStore.Images.ImageColumns.BUCKET_ID;
            final String COLUMN_IMAGE_PATH = MediaStore.Images.ImageColumns.DATA;
            final String COLUMN_BUCKET_DISPLAY_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projections = {
                    COLUMN_IMAGE_ID, COLUMN_BUCKET_ID, COLUMN_IMAGE_PATH, COLUMN_BUCKET_DISPLAY_NAME
            };
            cursor = context.getContentResolver().query(uri, projections, null, null, null);
            // When moveToFirst returns false there are no images and buckets stays empty; column
            // indexes are resolved once before the loop.
            if (cursor.moveToFirst()) {
                int _ID = cursor.getColumnIndexOrThrow(COLUMN_IMAGE_ID);
                int _DATA = cursor.getColumnIndexOrThrow(COLUMN_IMAGE_PATH);
                int _BUCKET_DISPLAY_NAME = cursor.getColumnIndexOrThrow(COLUMN_BUCKET_DISPLAY_NAME);
                int _BUCKET_ID = cursor.getColumnIndexOrThrow(COLUMN_BUCKET_ID);
                do {
                    String currentId = cursor.getString(_ID);
                    String path = cursor.getString(_DATA);
                    String name = cursor.getString(_BUCKET_DISPLAY_NAME);
                    String bucketId = cursor.getString(_BUCKET_ID);
                    // Rows are grouped by bucket id rather than name, so two folders with the same
                    // display name stay separate; the name is taken from the first row seen for
                    // that bucket.
                    AlbumBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new AlbumBucket();
                        buckets.put(bucketId, bucket);
                        bucket.images = new ArrayList<ImgEntity>();
                        bucket.name = name;
                    }
                    bucket.count++;
                    //add image

                    ImgEntity image = new ImgEntity();
                    image.imageId = currentId;
                    image.path = path;
                    // Null when the image has no thumbnail row; the adapters then fall back to the
                    // full path.
                    image.thumbPath = thumbPaths.get(currentId);
                    bucket.images.add(image);

                } while (cursor.moveToNext());
            }
            loaded = true;
            long end = System.currentTimeMillis();
        } finally {
            cursor.close();
        }
    }


    private void readThumbnails(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int id_INDEX = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int data_INDEX = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                int id = cursor.getInt(id_INDEX);
                String path = cursor.getString(data_INDEX);
                // Ids are read as int and turned into strings so the keys match the string ids
                // read in scanImages; for example, 42 becomes "42".
                thumbPaths.put("" + id, path);
            } while (cursor.moveToNext());
        }
    }

    private void queryThumbnails() {
        Cursor cursor = null;
        try {
            String[] projections = {
                    MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.ImageColumns.DATA
            };
            Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            cursor = context.getContentResolver().query(uri, projections, null, null, null);
            readThumbnails(cursor);
        } finally {
            cursor.close();
        }
    }

    public List<AlbumBucket> getAlbums(boolean isRefresh) {
        // Rescans when asked to or when nothing has loaded yet; otherwise reuses the buckets from
        // the last scan.
        if (isRefresh || (!isRefresh && !loaded))
            scanImages();
        List<AlbumBucket> list = new ArrayList<>();
        for (Map.Entry<String, AlbumBucket> entry : buckets.entrySet()) {
            // Each call resets selectedCount on the shared bucket objects, so counts set on a
            // previously returned list are lost; the list order follows HashMap iteration and is
            // unspecified.
            entry.getValue().selectedCount = 0;
            list.add(entry.getValue());
        }
        return list;
    }

}
