/*
 * Implements a four-column grid of DragIconInfo items whose cells can be long-pressed and dragged
 * to new positions. The dragged cell appears as a bitmap in a separate WindowManager overlay.
 * dispatchTouchEvent records the touch and schedules the long press, and onTouchEvent then moves
 * the overlay. swapItems reorders the adapter and animateReorder slides the shifted cells into
 * their new slots. The grid auto-scrolls near its top and bottom edges. Cells can also be animated
 * out to the last slot and removed, with the item passed to the parent CustomGroup. setData must
 * run first because it creates the DragGridAdapter that most other methods use.
 */
package com.evdalin.langyun_parent.view.draggridview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.adapter.DragGridAdapter;
import com.evdalin.langyun_parent.datamanager.entity.DragIconInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomBehindView extends GridView {
    private Context context;

    /**
     * The context must be an Activity because getStatusHeight casts it to one; the column count is
     * fixed at four through the overridden setNumColumns, which also sets columnCount.
     */
    public CustomBehindView(Context context, CustomGroup parentGridView) {
        super(context);
        this.context = context;
        this.parentGroup = parentGridView;
        setNumColumns(4);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        statusHeight = getStatusHeight(context);
    }
    /**
     * Uses the top of the window's visible display frame as the status bar height, which is 0 if
     * nothing covers the top of the window.
     */
    private int getStatusHeight(Context context) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        // When the frame gives 0, reads the platform's internal status_bar_height dimension id by
        // reflection; if that fails, the stack trace is printed and 0 is returned.
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int resourceId = Integer.parseInt(localClass.getField("status_bar_height")
                        .get(localObject).toString());
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }
    /**
     * Builds a 500ms-capable set that moves the snapshot from the source cell's position to the
     * target cell's position while shrinking it to half size and fading it out.
     */
    private AnimatorSet createItemMoveAnimator(int from, int to, final View view, final ImageView fakeview) {
        final int fromXDelta = view.getLeft();
        final int fromYDelta = view.getTop();
        // to is used directly as a child index here, so the target cell must be on screen for
        // getChildAt to return it.
        final View toView = getChildAt(to);
        int toXDelta = toView.getLeft();
        int toYDelta = toView.getTop();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(fakeview, "translationX", fromXDelta, toXDelta);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(fakeview, "translationY", fromYDelta, toYDelta);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fakeview, "scaleX", 1f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fakeview, "scaleY", 1f, 0.5f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fakeview, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, translationY, scaleX, scaleY, alpha);
        return set;
    }

    /**
     * Callers pass 0 as the end values, so the view starts offset at its old place and slides into
     * its freshly laid-out slot.
     */
    private AnimatorSet createTranslateAnimator(View target, float startX, float endX, float startY, float endY) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", startX, endX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", startY, endY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, translationY);
        return set;

    }


    /**
     * Animates the cell at index flying to the last position, then moves the data item to the end,
     * removes it, and animates the following cells back by one slot.
     */
    private void animateDeleteItem(final int index) {
        final View view = getChildAt(index);
        view.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a new bitmap so the snapshot survives
        // destroyDrawingCache on the next line.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        final ImageView fakeView = new ImageView(context);
        fakeView.setImageBitmap(cache);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        deleteAnimParent.addView(fakeView, params);
        // The fly-out always targets the last slot of editList, e.g. with 8 items the snapshot
        // heads for position 7.
        final int toIndex = editList.size() - 1;
        AnimatorSet animatorSet = createItemMoveAnimator(index, toIndex, view, fakeView);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeView.setVisibility(GONE);
                fakeView.clearAnimation();
                deleteAnimParent.removeView(fakeView);
                // Moving the item to the end before removing it keeps the removal at toIndex, so
                // cells index+1..toIndex each shift back one slot.
                dragAdapter.moveItem(index, toIndex);
                dragAdapter.removeItem(toIndex);
                final ViewTreeObserver treeObserver = getViewTreeObserver();
                // The pre-draw hook runs after the adapter change has relaid out the children but
                // before they are drawn, so animateReorder can offset the views before they show
                // at their new places.
                treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        treeObserver.removeOnPreDrawListener(this);
                        animateReorder(index, toIndex);
                        return true;
                    }
                });
            }
        });
        animatorSet.start();
    }

    /**
     * Created on the constructing thread's Looper; it runs the long-press, drag-start and
     * auto-scroll runnables.
     */
    private Handler handler = new Handler();

    // ----------拖动部分--------------

    // 长按响应时间
    private long dragResponseMs = 100;
    // 拖动时显示的view
    private ImageView dragImageView;
    // 拖动项目对应在gridview中显示的项目view
    private View dragItemView = null;
    // 拖动项目对应的需显示的图片
    private Bitmap dragBitmap;
    // 拖动图层面板
    private WindowManager.LayoutParams dragLayoutParams;
    private WindowManager windowManager;
    // 状态栏高度
    private int statusHeight;

    // 按下距离面板上方的距离
    private int touchOffsetY;
    // 按下距离面板左方的距离
    private int touchOffsetX;
    // 按下对应于整屏幕上方的偏移量
    private int rawOffsetY;
    // 按下对应于整屏幕左方的偏移量
    private int rawOffsetX;

    // 拖动view的事件
    private int downY;
    private int downX;
    private int moveY;
    private int moveX;

    // 顶部和底部的临界范围
    private int topEdge;
    /**
     * topEdge and bottomEdge are reset on each ACTION_DOWN to one fifth and four fifths of the
     * grid height, e.g. 200 and 800 for a 1000px grid.
     */
    private int bottomEdge;

    // gridview的列数
    private int columnCount = -1;

    /**
     * 移动拖动view
     */
    private void moveDragView(int x, int y) {
        // Converts the grid-local touch into a window position for the overlay's top-left: touch x
        // 150, cell left 100 (touchOffsetX 50) and rawOffsetX 20 give 150 - 50 + 20 = 120, the
        // cell's on-screen left.
        dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
        // The y position is computed the same way, then reduced by statusHeight.
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY - statusHeight;
        windowManager.updateViewLayout(dragImageView, dragLayoutParams);
        // Each move also tries a swap under the finger and posts one auto-scroll check.
        swapItems(x, y);
        handler.post(autoScrollRunnable);
    }

    /**
     * Creates the floating overlay window for a long press, positioned with the same offset
     * formula as moveDragView.
     */
    private void showDragView(Bitmap bitmap, int x, int y) {
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.RGBA_8888;
        dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        dragLayoutParams.x = x - touchOffsetX + rawOffsetX;
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY - statusHeight;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay is neither focusable nor touchable, so touch events keep going to this grid
        // while the overlay follows the finger.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.dragImageView = new ImageView(getContext());
        this.dragImageView.setBackgroundColor(context.getResources().getColor(R.color.colGray));
        dragImageView.setImageBitmap(bitmap);
        windowManager.addView(dragImageView, dragLayoutParams);
    }

    /**
     * 判断触点是否处于view范围内
     */
    private boolean isPointInView(View view, int x, int y) {
        // Tests against the view's bounds in this grid's coordinates, edges included; a null view
        // counts as outside.
        if (null == view)
            return false;
        int left = view.getLeft();
        int top = view.getTop();
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        if ((x >= left) && x <= right && y >= top && y <= bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adapter position of the cell being dragged; swapItems advances it to the drop position once
     * the reorder animation starts.
     */
    private int dragPosition;
    /**
     * Cleared while a reorder animation runs, so a new swap is blocked until the cells have
     * settled.
     */
    private boolean canSwap = true;

    private void swapItems(int x, int y) {
        // A swap needs a valid cell other than the dragged one, no running reorder animation, and
        // a target other than the last position, so nothing is ever dropped into the final slot.
        final int dropPosition = pointToPosition(x, y);
        if (dropPosition != dragPosition && dropPosition != INVALID_POSITION
                && canSwap&&dropPosition!=editList.size()-1) {
            dragAdapter.moveItem(dragPosition, dropPosition);
            dragAdapter.setHiddenPosition(dropPosition);
            final ViewTreeObserver observer = getViewTreeObserver();
            // Runs once, after the adapter change is laid out, so the animation starts from the
            // new layout.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    animateReorder(dragPosition, dropPosition);
                    // dragPosition changes only after the animation is built, because
                    // animateReorder needs the old value as its range start.
                    dragPosition = dropPosition;
                    return true;
                }
            });
        }
    }

    /**
     * Gives every cell between the two positions a start offset equal to its previous slot, then
     * animates all of them back to zero together over 300ms.
     */
    private void animateReorder(int oldPosition, int newPosition) {
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            // 长按操作项目向后移，其它需要前移
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                System.out.println(pos);
                // 跨行末项,前移需要上移一行
                float startX;
                float startY;
                // With 4 columns, pos 3 is a row end, so its content came from pos 4 at the start
                // of the next row: it starts 3 widths right of its slot (negated X, i.e. from the
                // left side of the next row) and one height lower.
                if ((pos + 1) % columnCount == 0) {
                    startX = -view.getWidth() * (columnCount - 1);
                    startY = view.getHeight();
                } else {
                    // 直接前移一个位置
                    startX = view.getWidth();
                    startY = 0;
                }
                resultList.add(createTranslateAnimator(view, startX, 0, startY, 0));
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                float startX;
                float startY;
                // 跨行首项，后移需要下移一行
                if ((pos + columnCount) % columnCount == 0) {
                    startX = view.getWidth() * (columnCount - 1);
                    startY = -view.getHeight();
                } else {
                    // 直接后移一个位置
                    startX = -view.getWidth();
                    startY = 0;
                }
                resultList.add(createTranslateAnimator(view, startX, 0, startY, 0));

            }
        }
        AnimatorSet resultSet = new AnimatorSet();
        // playTogether accepts the whole collection, so the shifted cells move at the same time
        // rather than in sequence.
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // canSwap is toggled by the listener, so it always covers the full span of the
                // reorder animation.
                canSwap = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canSwap = true;
            }
        });
        resultSet.start();

    }

    /**
     * Shows the dragged cell again, clears the adapter's hidden position and removes the overlay;
     * the end coordinates are not used.
     */
    private void onDragEnd(int x, int y) {
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        // 拖动结束，恢复原item的显示
        if (view != null)
            view.setVisibility(View.VISIBLE);
        // -1 means no position is hidden.
        dragAdapter.setHiddenPosition(-1);
        removeDragView();

    }

    // -----------编辑状态拖动部分--------------

    // 弹出拖动控件所需要的bm和view
    private void prepareDrag() {
        // Builds the overlay for a drag started through startDrag, replacing any overlay already
        // shown.
        removeDragView();
        dragViewShown = true;
        // 显示删除图标
        ImageView dltImageView = (ImageView) dragItemView.findViewById(R.id.delet_iv);
        LinearLayout linearLayout = (LinearLayout) dragItemView.findViewById(R.id.edit_ll);
        if (null != dltImageView) {
            dltImageView.setVisibility(VISIBLE);
        }
        if (null != linearLayout) {
            // The snapshot is captured with the delete icon visible and a gray background, so the
            // floating copy looks highlighted.
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colGray));
        }
        dragItemView.setDrawingCacheEnabled(true);
        dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
        dragItemView.destroyDrawingCache();
        if (null != linearLayout) {
            // The cell's own background is set back to white once the bitmap has been copied.
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colWhite));
        }
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.RGBA_8888;
        dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        int[] location = new int[2];
        // 获取item在屏幕上的位置
        dragItemView.getLocationOnScreen(location);
        dragLayoutParams.x = location[0];
        // The overlay is placed at the cell's on-screen position less statusHeight, so it first
        // appears right over the cell.
        dragLayoutParams.y = location[1] - statusHeight;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragImageView = new ImageView(getContext());
        dragImageView.setBackgroundColor(context.getResources().getColor(R.color.colGray));
        dragImageView.setImageBitmap(dragBitmap);
        windowManager.addView(dragImageView, dragLayoutParams);
        // The real cell is hidden, leaving only the overlay visible.
        dragItemView.setVisibility(INVISIBLE);
    }

    // 是否处于拖动状态
    private boolean dragViewShown = false;

    // 移除拖动view
    private void removeDragView() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    // 退出编辑模式
    public void exitEditMode() {
        removeDragView();
        this.parentGroup.setEditModel(false, 0);
    }


    private boolean dragStarted;
    private boolean moveStarted = false;

    /**
     * After a fixed 100ms delay, marks the drag as started, tells the adapter which position is
     * being dragged, and shows the overlay for that cell; an invalid position does nothing.
     */
    public void startDrag(final int position, final MotionEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dragPosition = position;
                if(dragPosition != AdapterView.INVALID_POSITION)
                {
                    dragStarted = true;
                    dragAdapter.setDropPosition(dragPosition);
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                    prepareDrag();
                }
            }
        },100);
    }

    /**
     * Plays the fly-out and removal animation for the cell at position, and hands info to the
     * parent group right away without waiting for the animation.
     */
    public void addItem(int position, DragIconInfo info) {
        animateDeleteItem(position);
        this.parentGroup.addIcon(info);
    }

    // 编辑状态原始数据集
    private ArrayList<DragIconInfo> editList = new ArrayList<DragIconInfo>();
    /**
     * Set by setAdapter; null until setData has run, and most public methods dereference it.
     */
    private DragGridAdapter dragAdapter;

    /**
     * Copies the given list into editList and builds a new adapter over it.
     */
    public void setData(ArrayList<DragIconInfo> list) {
        editList.clear();
        editList.addAll(list);
        dragAdapter = new DragGridAdapter(context, editList, this);
        setAdapter(dragAdapter);
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the existing adapter, so setData must have been called before.
     */
    public void updateData(ArrayList<DragIconInfo> list) {
        editList.clear();
        editList.addAll(list);
        dragAdapter.resetDropPosition();
        dragAdapter.notifyDataSetChanged();
    }

    // 判断是否处于编辑状态,对外接口
    public boolean isEditMode() {
        // Reports the adapter's data-changed flag as the edit state.
        return dragAdapter.isDataChanged();
    }

    // 清除编辑状态
    public void clearEditState() {
        dragAdapter.setDataChanged(false);
    }

    // 清除编辑状态下的选中
    public void clearSelection() {
        dragAdapter.setHiddenPosition(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every branch ends in super.dispatchTouchEvent except the two early returns, so
        // onTouchEvent still sees the events it needs to drive the drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                int pointToPosition = pointToPosition(downX, downY);
                if (pointToPosition == AdapterView.INVALID_POSITION) {
                    // A press on empty grid space is consumed and ignored.
                    return true;
                }
                // 编辑状态下的逻辑
                if (parentGroup.isEditModel() && pointToPosition != dragPosition) {
                    parentGroup.setEditModel(false, 0);
                    return true;
                }
                // The long press fires only if no move leaves the cell and no up or cancel arrives
                // within dragResponseMs, 100ms by default.
                handler.postDelayed(longPressRunnable, dragResponseMs);
                // 初始化
                dragPosition = pointToPosition;
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                touchOffsetY = downY - dragItemView.getTop();
                touchOffsetX = downX - dragItemView.getLeft();
                rawOffsetY = (int) (ev.getRawY() - downY);
                rawOffsetX = (int) (ev.getRawX() - downX);
                // The auto-scroll zones are the top and bottom fifths of the grid's current
                // height.
                topEdge = getHeight() / 5;
                bottomEdge = getHeight() * 4 / 5;
                // A snapshot is taken on every press, so longPressRunnable can show it at once.
                dragItemView.setDrawingCacheEnabled(true);
                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
                dragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // For a drag begun through startDrag, the first move recomputes the offsets from
                // the current finger position, once per drag.
                if(dragStarted && !moveStarted) {
                        dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                        touchOffsetY = y - dragItemView.getTop();
                        touchOffsetX = x - dragItemView.getLeft();
                        rawOffsetY = (int) (ev.getRawY() - y);
                        rawOffsetX = (int) (ev.getRawX() - x);
                        moveStarted = true;
                }

                // Leaving the pressed cell before the delay ends cancels the pending long press.
                if (!isPointInView(dragItemView, x, y)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling stops both the pending long press and any auto-scroll
                // loop.
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void dismissDragView() {
        removeDragView();
    }

    /**
     * Returns the same list instance that setData passed to the adapter.
     */
    public ArrayList<DragIconInfo> getEditList() {
        return editList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the GridView measure all its rows instead of a scrollable
        // window.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While an overlay is shown, this grid consumes all touch events itself, so the GridView's
        // own handling gets none of them.
        if (dragViewShown && (dragImageView != null)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    moveDragView(moveX, moveY);
                }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    int endX = (int) ev.getX();
                    int endY = (int) ev.getY();
                    onDragEnd(endX, endY);
                    // All three drag flags are reset together, so the next press starts a new
                    // drag.
                    dragViewShown = false;
                    dragStarted = false;
                    moveStarted = false;
                }
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // 触发拖动
            dragViewShown = true;
            // Hides the real cell and shows the snapshot taken at ACTION_DOWN at the press
            // position.
            dragItemView.setVisibility(INVISIBLE);
            showDragView(dragBitmap, downX, downY);

        }
    };

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (!(adapter instanceof DragGridAdapter)) {
            throw new IllegalStateException(
                    "the adapter must be implements DragGridAdapter");
        }
        dragAdapter = (DragGridAdapter) adapter;
    }


    // 拖动到上下边缘时自动滚动
    @SuppressLint("NewApi")
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // At the first or last position the pending callback is cleared, but the checks below
            // may post it again.
            if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(autoScrollRunnable);
            }
            int offset = 0;
            // Below bottomEdge the grid scrolls down 20px and checks again after 25ms; above
            // topEdge it scrolls up the same way; between them the loop stops.
            if (moveY > bottomEdge) {
                offset = 20;
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (moveY < topEdge) {
                offset = -20;
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                handler.removeCallbacks(autoScrollRunnable);
            }
            // offset is 0 in the stop case, so this call then does not move the grid.
            smoothScrollBy(offset, 10);
        }
    };

    private CustomGroup parentGroup;
    private CustomBehindParent deleteAnimParent;

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Keeps columnCount in sync, because animateReorder divides by it to find row ends.
        this.columnCount = numColumns;
    }

    public void setDeletAnimView(CustomBehindParent deletAnimView) {
        this.deleteAnimParent = deletAnimView;
    }



    /**
     * Sets the long-press delay used by dispatchTouchEvent; startDrag keeps its own fixed 100ms.
     */
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMs = dragResponseMS;
    }
}
