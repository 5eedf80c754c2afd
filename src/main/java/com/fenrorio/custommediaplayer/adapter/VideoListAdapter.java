/*
 * Binds each VideoEntity to an item_video row, switching several views on the item's playing flag
 * and passing the cover image view and cover URL to an optional listener. setPlay sets the playing
 * flag on the item at one index and clears it on all others, then refreshes the whole list, which
 * runs convert again for the shown rows.
 */
package com.fenrorio.custommediaplayer.adapter;

import android.util.Log;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorio.custommediaplayer.R;
import com.fenrorio.custommediaplayer.entity.VideoEntity;

import java.util.List;

/**
 * 列表适配器
 */

public class VideoListAdapter extends BaseQuickAdapter<VideoEntity, BaseViewHolder> {

    private OnCoverLoadListener mListener;

    public VideoListAdapter(List<VideoEntity> data, OnCoverLoadListener listener) {
        super(R.layout.item_video, data);
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoEntity child) {
        // The mongli_view and center name views get the negated flag and the bottom name view gets
        // the flag itself, so the two name views always receive opposite values.
        boolean isPlaying = child.isPlaying();

        Log.d("adapter", "notify:" + helper.e());

        helper.b(R.id.mongli_view, !isPlaying)
                .b(R.id.center_name_tv, !isPlaying)
                .b(R.id.bottom_name_tv, isPlaying)
                .a(R.id.center_name_tv, child.getVideoName())
                .a(R.id.bottom_name_tv, child.getVideoName())
                .c(R.id.item_video_iv);

        helper.d(R.id.child_root_rl).setSelected(isPlaying);

        // With a null listener no cover is requested for the row.
        if (null != this.mListener) {
            this.mListener.onCoverLoad((ImageView) helper.d(R.id.item_video_iv), child.getCoverUrl());
        }
    }

    /**
     * An index outside the list, such as -1, clears the flag on every item, and null entries are
     * skipped. The full refresh rebinds both the old and the new playing rows.
     */
    public void setPlay(int posiion) {
        for (int i = 0; i < this.getData().size(); i++) {
            VideoEntity entity = this.getData().get(i);
            if (null != entity) {
                entity.setPlaying(posiion == i);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnCoverLoadListener {
        void onCoverLoad(ImageView imgView, String coverUrl);
    }
}
