/*
 * Checks that setPlay on VideoListAdapter flags exactly one VideoEntity as playing and that
 * getView draws that row differently: the root is selected, the name shows at the bottom, and the
 * centre name and mongli_view are hidden. The cover listener records each cover URL it is asked to
 * load, in the order rows are built.
 */
package com.fenrorio.custommediaplayer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorio.custommediaplayer.R;
import com.fenrorio.custommediaplayer.entity.VideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoListAdapterTest {

    @Test
    public void setPlayMarksOnlyThePlayingRow() {
        List<VideoEntity> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoEntity video = new VideoEntity();
            video.setVideoName("视频" + i);
            video.setCoverUrl("cover" + i);
            videos.add(video);
        }
        final List<String> covers = new ArrayList<>();
        // The listener only records the URL and leaves the image view untouched, so no image
        // loading happens in the test.
        VideoListAdapter adapter = new VideoListAdapter(videos, new VideoListAdapter.OnCoverLoadListener() {
            @Override
            public void onCoverLoad(ImageView imgView, String coverUrl) {
                covers.add(coverUrl);
            }
        });
        // The playing flag is checked on the entities themselves as well as on the rows drawn from
        // them.
        adapter.setPlay(1);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, parent);
            boolean playing = i == 1;
            assertEquals(playing, videos.get(i).isPlaying());
            assertEquals(playing, row.findViewById(R.id.child_root_rl).isSelected());
            assertEquals(playing, row.findViewById(R.id.bottom_name_tv).getVisibility() == View.VISIBLE);
            assertEquals(!playing, row.findViewById(R.id.center_name_tv).getVisibility() == View.VISIBLE);
            assertEquals(!playing, row.findViewById(R.id.mongli_view).getVisibility() == View.VISIBLE);
            assertEquals("视频" + i, ((TextView) row.findViewById(R.id.bottom_name_tv)).getText().toString());
        }
        // One getView per row gives one cover callback each, in position order.
        assertEquals("[cover0, cover1, cover2]", covers.toString());

        // Position 5 is past the three entries; it clears every flag without failing, and row 1
        // returns to the non-playing layout.
        adapter.setPlay(5);
        for (VideoEntity video : videos) {
            assertFalse(video.isPlaying());
        }
        View row = adapter.getView(1, null, parent);
        assertTrue(row.findViewById(R.id.center_name_tv).getVisibility() == View.VISIBLE);
    }
}
