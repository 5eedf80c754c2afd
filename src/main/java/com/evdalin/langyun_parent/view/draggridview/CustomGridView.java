/*
 * Lays out a list of DargChildInfo entries as rows of four fixed-width text cells. Gray one-pixel
 * dividers sit between cells and under each row. A tap on a filled cell is reported through
 * OnChildClickListener. setChildren replaces the data and rebuilds the rows. buildGrid(true) also
 * animates the height of the layout given to setParentView, which must be set before that call.
 */
package com.evdalin.langyun_parent.view.draggridview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.DargChildInfo;

import java.util.ArrayList;

public class CustomGridView extends LinearLayout {
    private Context context;
    private int dividerWidth;
    private int childWidth;
    private int childTextHeight;

    private ArrayList<DargChildInfo> childList = new ArrayList<DargChildInfo>();

    private int rowCount;

    private OnChildClickListener childClickListener;
    private LinearLayout parentView;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public CustomGridView(Context context) {
        super(context);
        initSizes(context);
    }

    private void initSizes(Context context) {
        this.context = context;
        // One dp in pixels, used as both the vertical and the horizontal divider thickness.
        dividerWidth = AppUtils.dpToPx(context, 1);
        View tempView = View.inflate(this.context,
                R.layout.gridview_child_layoutview, null);
        TextView tempTextView = (TextView) tempView
                .findViewById(R.id.gridview_child_name_tv);
        // 测量子项文字高度
        tempTextView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        // The height of one cell's text is measured once from a throwaway inflated cell and later
        // sets the target height of the expand animation.
        childTextHeight = tempTextView.getMeasuredHeight();
        int phoneWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // 拿到ui中的水平边距
        int padding = AppUtils.dpToPx(this.context, 2);
        // Each cell gets a quarter of the screen width after a 2dp margin, e.g. 1080px wide at
        // density 3 gives (1080 - 6) / 4 = 268px.
        childWidth = (phoneWidth - padding) / 4;
    }

    /**
     * 动画效果（撑高）
     *
     * @param view   动画要执行的控件
     * @param origin 最开始时控件的高度
     * @param rigEnd 控件最终的高度
     */
    public void animateHeight(final View view, final int origin, final int rigEnd) {
        // Animates the view's layout height from origin to rigEnd over 200ms; the view must
        // already have layout params, since they are read and changed on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(origin, rigEnd);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorNum = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = animatorNum;
                // Setting the params again on each frame makes the view lay out at the new height.
                view.setLayoutParams(params);

            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public void setChildren(ArrayList<DargChildInfo> children) {
        childList.clear();
        childList.addAll(children);
        // Rebuilds without animation.
        buildGrid(false);
    }


    public void buildGrid(final boolean isAnimator) {
        removeAllViews();
        int itemCount = 4;
        // Rounds the row count up, e.g. 9 children give 9 / 4 = 2 plus 1 for the remainder, so 3
        // rows.
        rowCount = childList.size() / itemCount
                + (childList.size() % itemCount > 0 ? 1 : 0);
        // 定义每行item布局
        LinearLayout.LayoutParams rowItemLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 定义每个item之间间隔布局
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                dividerWidth, LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams dividerVerLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dividerWidth);
        View tempView = null;

        // 填充item
        for (int i = 0; i < rowCount; i++) {
            final LinearLayout tempRowLayout = new LinearLayout(context);
            tempRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams cellLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every cell in a row shares one params object with the fixed width from initSizes.
            cellLp.width = childWidth;

            // 每个item均分宽度，item之间有分割间隔
            for (int j = 0; j < itemCount; j++) {
                int position = i * itemCount + j;
                boolean isCurrentValid = false;
                // 当前位置是否可填充
                if (position < childList.size()) {
                    // Cells past the end of the list are still inflated so the last row keeps its
                    // four-column layout, but they get no text and no click listener.
                    isCurrentValid = true;
                }
                tempView = View.inflate(context,
                        R.layout.gridview_child_layoutview, null);
                TextView tempTextView = (TextView) tempView
                        .findViewById(R.id.gridview_child_name_tv);
                if (isCurrentValid) {
                    final DargChildInfo tempCHildInfo = childList.get(position);
                    tempTextView.setText(tempCHildInfo.getName());
                    tempTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (childClickListener != null) {
                                childClickListener.onChildClick(tempCHildInfo);
                            }

                        }
                    });
                }

                tempRowLayout.addView(tempView, cellLp);
                // 添加间隔(最后一个node不需要间隔)
                if (j != itemCount - 1) {
                    View tempDividerView = new View(context);
                    tempDividerView.setBackgroundColor(getResources().getColor(R.color.colGrayLight));
                    tempRowLayout.addView(tempDividerView, dividerLp);
                }
            }
            addView(tempRowLayout, rowItemLp);
            View tempDividerView = new View(context);
            tempDividerView.setBackgroundColor(getResources().getColor(R.color.colGrayLight));
            // A horizontal divider follows each row, the last one included.
            addView(tempDividerView, dividerVerLp);
            // 当前view的高度，获取就是预测的高度，由于刚render，没有实际高度
            Log.e("animator", "" + getHeight() + ("--") + (rowCount * childTextHeight));
            if (isAnimator){
                // This runs once per row; getHeight still gives the old laid-out height here, and
                // the target is rowCount times the text height, e.g. 3 rows of 40px give 120px.
                animateHeight(parentView, getHeight(), rowCount * childTextHeight);
            }
        }
    }

    // 响应事件
    public interface OnChildClickListener {
        public void onChildClick(DargChildInfo tempChildInfo);
    }

    public OnChildClickListener getChildClickListener() {
        return childClickListener;
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * 设置展开的父布局
     * @param linearLayout 展开的父布局
     */
    public void setParentView(LinearLayout linearLayout) {
        this.parentView = linearLayout;
    }
}
