/*
 * A selectable row made of a title and a checkbox, inflated from a layout and styled from XML
 * attributes. The checkbox ignores taps itself; a tap on the root layout tells the registered
 * callback the state the checkbox is about to take, then flips it. The title can be read and
 * replaced after construction.
 */
package com.evdalin.langyun_parent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.AppUtils;
import com.evdalin.langyun_parent.R;

public class FilterItemView extends LinearLayout {

    private final int defaultColor = Color.rgb(0x49, 0xc1, 0x20);
    /**
     * Fallback title size in pixels (16sp converted for the current screen), used when the XML
     * gives no size.
     */
    private final float defaultTextSize;
    private ClickCallback clickListener = null;
    RelativeLayout layoutRoot;
    TextView titleView;
    CheckBox checkBox;

    public interface ClickCallback {
        void onClick(boolean isSelected);
    }

    public FilterItemView(Context context) {
        this(context, null);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_item, this, true);
        defaultTextSize = AppUtils.spToPx(16, context);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.attrs_filterItemView);
        // Attribute index 0 is read as the color, 1 as a size in pixels and 2 as the title text,
        // which is null when not set.
        float textSize = attrArray.getDimension(1, defaultTextSize);
        int color = attrArray.getColor(0, defaultColor);
        CharSequence title = attrArray.getText(2);
        attrArray.recycle();
        layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        checkBox = (CheckBox) findViewById(R.id.cbx_select);
        checkBox.setClickable(false);            //强行设置不可被点击，点击事件由外层回调处理

        titleView.setTextColor(color);
        // The size is already in pixels, so the PX unit keeps it from being scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(title);

        layoutRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The callback gets the negation of the current state, which is the value the
                    // toggle below is about to set.
                    clickListener.onClick(!checkBox.isChecked());
                }
                setSelected(!checkBox.isChecked());
            }
        });
    }

    public String getTitleText() {
        return titleView != null ? titleView.getText().toString() : "";
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setSelected(boolean selected) {
        checkBox.setChecked(selected);
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title != null ? title : "");
        }
    }
}
