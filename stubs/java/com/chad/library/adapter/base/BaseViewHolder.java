/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library), with the shortened
 * member names its callers use: b = setVisible, a = setText, c = addOnClickListener, d = getView, e = position.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;

public class BaseViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<View>();
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<Integer>();
    int position = -1;

    public BaseViewHolder(View view) {
        this.itemView = view;
    }

    /**
     * 显示（VISIBLE）或隐藏（GONE）一个子 View
     */
    public BaseViewHolder b(int viewId, boolean visible) {
        // Hides with GONE, so the row closes up; the library's setVisible hides with INVISIBLE and
        // keeps the space.
        d(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder a(int viewId, CharSequence text) {
        ((TextView) d(viewId)).setText(text);
        return this;
    }

    /**
     * 记下一个可点击的子 View
     */
    public BaseViewHolder c(int viewId) {
        childClickViewIds.add(viewId);
        d(viewId).setClickable(true);
        return this;
    }

    public View d(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public int e() {
        return position;
    }
}
