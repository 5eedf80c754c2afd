/*
 * Stand-in for SuperTextView (com.allen.library.SuperTextView): a text view whose centre text the app
 * sets with a(String).
 */
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /** 设置中间文字 */
    public SuperTextView a(String centerString) {
        setText(centerString);
        return this;
    }
}
