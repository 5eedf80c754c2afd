package com.evdalin.langyun_parent.callback;

import android.view.View;

/**
 * Position is the item index the adapter reports, so it refers to the data as it was when the
 * event fired.
 */
public interface ItemEventListener {
    /**
     * item点击了
     *
     * @param position 当前item对应的位置
     */
    void onItemClick(View view, int position);

    /**
     * item长按了
     *
     * @param position 当前item对应的位置
     */
    void onItemLongClick(View view, int position);
}
