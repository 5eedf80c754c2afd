/*
 * Tests the full-screen image pager with real PNG files written to a temporary folder. It opens
 * the pager on the middle image, checks the page and the "n/total" counter, waits for the page's
 * image to load, then changes page. A second test checks that the activity finishes when no image
 * list is passed.
 */
package com.example.lx.commlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.view.ninegrid.ImageDetailFragment;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImagePagerActivityTest {
    /**
     * Gives each test its own folder, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String writeImage(String name) throws Exception {
        File file = tmp.newFile(name);
        // The odd 8×6 size lets the test tell the loaded bitmap is this file by its width.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    @Test
    public void opensOnTheGivenImageAndShowsItsNumber() throws Exception {
        String[] urls = {writeImage("a.png"), writeImage("b.png"), writeImage("c.png")};
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        intent.putExtra("EXTRA_IMAGE_LIST", urls);
        // Position 1 is the second of three images, so the counter shows "2/3": one-based over the
        // total.
        intent.putExtra("EXTRA_CURRENT_IMG_POSITION", 1);
        ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup();
        ImagePagerActivity activity = controller.get();

        ViewPager pager = (ViewPager) activity.findViewById(ResourceIds.id.pager);
        TextView indicator = (TextView) activity.findViewById(ResourceIds.id.indicator_dot);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());

        // 当前页的图片由后台线程读入后显示
        ImageDetailFragment page = (ImageDetailFragment) activity.getFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        assertNotNull(page);
        ImageView image = page.getImageView();
        // Up to 100 tries of 20 ms while the image loads off the main thread; each idle runs the
        // posted display step.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        pager.setCurrentItem(2);
        // Changing page updates the counter at once, with no looper idle needed.
        assertEquals("3/3", indicator.getText().toString());
    }

    @Test
    public void finishesWithoutImages() {
        // The intent carries no image list extra.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
