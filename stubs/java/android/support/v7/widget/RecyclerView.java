// Stand-in for the Android support library's v7 RecyclerView, with its Adapter and ViewHolder.
// Items are bound in order into one scrolling row (the callers' one-span
// horizontal StaggeredGridLayoutManager) or column.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private LayoutManager layoutManager;
    private Adapter adapter;
    private LinearLayout itemsLayout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(null);
    }

    public static abstract class LayoutManager {
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layoutManager = layout;
        // Only a StaggeredGridLayoutManager's orientation is read and its span count is ignored. A
        // null or other manager gives a vertical column, where the library lays nothing out
        // without a manager.
        boolean horizontal = layout instanceof StaggeredGridLayoutManager
                && ((StaggeredGridLayoutManager) layout).orientation == StaggeredGridLayoutManager.HORIZONTAL;
        removeAllViews();
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(itemsLayout, new ViewGroup.LayoutParams(
                horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindAll();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.observable.unregisterObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.observable.registerObserver(observer);
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        if (itemsLayout == null)
            return;
        for (ViewHolder holder : holders)
            holder.position = NO_POSITION;
        itemsLayout.removeAllViews();
        holders.clear();
        if (adapter == null)
            return;
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = adapter.onCreateViewHolder(itemsLayout, type);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            itemsLayout.addView(holder.itemView);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final android.database.DataSetObservable observable = new android.database.DataSetObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
