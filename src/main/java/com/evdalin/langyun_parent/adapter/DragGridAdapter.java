/*
 * Backs an editable, draggable icon grid. It holds a DragIconInfo list and reorders, hides or
 * removes entries while a CustomBehindView drives edit mode. moveItem shifts items along the drag
 * path, setHiddenPosition blanks one cell during a drag, and removeItem deletes an entry and later
 * tells the behind view to leave edit mode. The last cell acts as the exit control: it has no
 * delete button, and a click on it ends edit mode. dataChanged records that the order or contents
 * changed until a caller clears it.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.DragIconInfo;
import com.evdalin.langyun_parent.view.draggridview.CustomBehindView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 拖拽Adapter
 */

public class DragGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DragIconInfo> items;
    private CustomBehindView behindView;

    /**
     * -100 is never a valid list index, so while hiddenPosition holds it no cell matches and every
     * cell is drawn visible.
     */
    private final int invalidPosition = -100;
    private int hiddenPosition = invalidPosition;
    private int dropPosition = invalidPosition;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the adapter must
     * be built on a thread with a looper, normally the UI thread.
     */
    private Handler handler = new Handler();
    // 排序后数据是否改变
    private boolean dataChanged = false;

    /**
     * The list is kept by reference, so moves and removals also change the caller's list.
     */
    public DragGridAdapter(Context context, ArrayList<DragIconInfo> items,
                           CustomBehindView behindView) {
        super();
        this.context = context;
        this.items = items;
        this.behindView = behindView;
    }

    public void setDropPosition(int position) {
        this.dropPosition = position;
    }

    // 自定义的排序算法，根据拖动路径，自动将受影响的pos对调
    public void moveItem(int oldPosition, int newPosition) {
        // Moves the item by swapping it one step at a time along the path. For example, moving
        // index 1 to 3 in [A,B,C,D] swaps (1,2) to give [A,C,B,D], then swaps (2,3) to give
        // [A,C,D,B]. C and D each shift back by one, and B lands at 3.
        DragIconInfo temp = items.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(newPosition, temp);
        dropPosition = newPosition;

        // moveItem does not call notifyDataSetChanged, so the grid redraws only when the caller or
        // setHiddenPosition triggers it.
        dataChanged = true;
    }

    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void resetDropPosition() {
        dropPosition = invalidPosition;
    }

    // 设置隐藏的view,“假删除”处理
    public void setHiddenPosition(int hiddenPosition){
        // Redraws at once, so the cell at the new index turns invisible and any previously hidden
        // cell is shown again.
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);

        notifyDataSetChanged();
        // The item is gone from the list immediately, but dataChanged becomes true and edit mode
        // ends only when this runnable fires 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataChanged = true;
                behindView.exitEditMode();
            }
        }, 500);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position is copied to a final local so the click listeners created below can capture
        // it.
        final int pos = position;
        DragViewHolder holder;
        if (null == convertView) {
            holder = new DragViewHolder();
            convertView= View.inflate(context,
                    R.layout.gridview_behind_itemview, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.edit_ll);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.deleteView = (ImageButton) convertView.findViewById(R.id.delet_iv);
            convertView.setTag(holder);
        }
        else {
            holder = (DragViewHolder) convertView.getTag();
        }

        final DragIconInfo item = items.get(position);
        holder.iconView.setImageResource(item.getResIconId());
        holder.nameView.setText(item.getName());
        // Listeners are reassigned on every bind because a recycled cell would otherwise keep
        // handlers for its former item. The delete button clears the drop position and passes this
        // cell's position and item to behindView.addItem.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropPosition = invalidPosition;
                behindView.addItem(pos, item);
            }
        });

        // 最后一项不显示删除按钮
        if (position == getCount() - 1) {
            // Besides hiding the delete button, the last cell gets a white background while every
            // other cell is gray.
            holder.container.setBackgroundColor(context.getResources()
                    .getColor(R.color.colWhite));
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.container.setBackgroundColor(context.getResources()
                    .getColor(R.color.colGray));
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on the last cell does anything here; clicks on other cells are
                // ignored by this listener.
                if (pos == getCount() - 1) {
                    // 点击最后一项退出编辑模式
                    dropPosition = invalidPosition;
                    behindView.exitEditMode();
                }
            }
        });

        // INVISIBLE rather than GONE keeps the hidden cell's space in the grid, so the other cells
        // do not shift while an item is dragged.
        if (position == hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class DragViewHolder {
        public LinearLayout container;
        public ImageView iconView;
        public TextView nameView;
        public ImageView deleteView;
    }
}
