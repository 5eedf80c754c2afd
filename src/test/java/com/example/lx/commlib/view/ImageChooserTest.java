/*
 * Drives the image chooser end to end under Robolectric. A fake media provider supplies four
 * images in two buckets, ImgChooseGridView opens AlbumChooseActivity for the free slots, and the
 * chosen images flow back into AppState.selectedImages. Seven images are already selected, so only
 * two more fit under the total of nine. The album list fills asynchronously, so the test sleeps
 * and drains the main looper through settle until rows appear.
 */
package com.example.lx.commlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lx.commlib.AppState;
import com.example.lx.commlib.ResourceIds;
import com.example.lx.commlib.view.imgchoose.AlbumBucket;
import com.example.lx.commlib.view.imgchoose.AlbumChooseActivity;
import com.example.lx.commlib.view.imgchoose.ImgChooseGridView;
import com.example.lx.commlib.view.imgchoose.ImgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageChooserTest {
    /** 设备的媒体库：图片表与缩略图表 */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor takes the caller's projection, and addRow throws if a row's length
            // differs from it, so the rows below assume two columns for thumbnails and four for
            // images.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only "thumbnails" in the path tells the thumbnail table apart; its single row links
            // image id 1 to a thumbnail file.
            if (uri.getPath().contains("thumbnails")) {
                cursor.addRow(new Object[]{1, "/sdcard/DCIM/.thumbnails/1.jpg"});
                return cursor;
            }
            // Three images fall in bucket "Camera" and one in "Download", which gives the two
            // albums and the count of 3 checked below.
            String[][] images = {{"1", "b1", "/sdcard/DCIM/Camera/1.jpg", "Camera"}, {"2", "b1", "/sdcard/DCIM/Camera/2.jpg", "Camera"},
                    {"3", "b1", "/sdcard/DCIM/Camera/3.jpg", "Camera"}, {"4", "b2", "/sdcard/Download/4.jpg", "Download"}};
            for (String[] image : images)
                cursor.addRow(image);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Five rounds of sleeping and draining the main looper give background work time to post its
     * results, about 5 × ms in all.
     */
    private static void settle(long ms) throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(ms);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void choosesAlbumImagesUpToTheLimit() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY sends the chooser's media queries to
        // MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImgChooseGridView chooser = new ImgChooseGridView(host, null);
        host.setContentView(chooser);
        // AppState.selectedImages is static and shared; the counts below assume it is empty before
        // these seven go in.
        for (int i = 0; i < 7; i++)
            AppState.selectedImages.add(new ImgEntity("/sdcard/old" + i + ".jpg"));
        GridView grid = (GridView) chooser.findViewById(ResourceIds.id.gridView);
        // 点"添加"格 -> 选择方式 -> 相册
        grid.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        host.getWindow().getDecorView().findViewById(ResourceIds.id.layout_album).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AlbumChooseActivity.class.getName(), request.intent.getComponent().getClassName());
        // Nine allowed minus seven already chosen leaves 2 slots for the album.
        assertEquals(2, request.intent.getIntExtra("EXTRA_CAN_ADD_IMAGE_SIZE", 0));

        AlbumChooseActivity album = Robolectric.buildActivity(AlbumChooseActivity.class, request.intent).setup().get();
        ListView albumList = (ListView) album.findViewById(ResourceIds.id.lv_album);
        // Polls up to 20 times, each settle lasting about 100 ms, until the album adapter has
        // rows.
        for (int i = 0; i < 20 && albumList.getAdapter().getCount() == 0; i++)
            settle(20);
        ListAdapter albums = albumList.getAdapter();
        assertEquals(2, albums.getCount());
        // Bucket order is not fixed, so the Camera index is looked up by name.
        int camera = "Camera".equals(((AlbumBucket) albums.getItem(0)).name) ? 0 : 1;
        assertEquals(3, ((AlbumBucket) albums.getItem(camera)).count);
        // Image id 1 is paired with the only thumbnail row.
        assertEquals("/sdcard/DCIM/.thumbnails/1.jpg", ((AlbumBucket) albums.getItem(camera)).images.get(0).thumbPath);
        albumList.performItemClick(null, camera, camera);

        GridView images = (GridView) album.findViewById(ResourceIds.id.gv_img);
        assertEquals(3, images.getAdapter().getCount());
        CheckBox[] boxes = new CheckBox[3];
        for (int i = 0; i < 3; i++) {
            View item = images.getAdapter().getView(i, null, images);
            boxes[i] = (CheckBox) item.findViewById(ResourceIds.id.cbx_select);
            boxes[i].performClick();
        }
        // 只剩2个空位：第3张的选中被撤销
        assertFalse(((ImgEntity) images.getAdapter().getItem(2)).selected);
        // The rejected third click shows a toast saying at most 2 images can be chosen.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        TextView done = (TextView) album.findViewById(ResourceIds.id.tv_topBar_right);
        // The done button shows chosen over allowed, here 2 of 2.
        assertEquals("完成(2/2)", done.getText().toString());
        done.performClick();

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        @SuppressWarnings("unchecked")
        List<ImgEntity> chosen = (List<ImgEntity>) shadowOf(album).getResultIntent().getSerializableExtra("EXTRA_IMAGE_LIST_CHOOSED");
        assertEquals(2, chosen.size());

        // The album's result is handed to the host explicitly, then the main looper is drained so
        // the chooser can apply it.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // 7 old + 2 new = 9, with the new images appended in album order at indices 7 and 8.
        assertEquals(9, AppState.selectedImages.size());
        assertEquals("/sdcard/DCIM/Camera/1.jpg", AppState.selectedImages.get(7).path);
        assertEquals("/sdcard/DCIM/Camera/2.jpg", AppState.selectedImages.get(8).path);
        // 满9张后不再有"添加"格
        assertEquals(9, grid.getAdapter().getCount());
    }
}
