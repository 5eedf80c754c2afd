/*
 * A ViewPager whose touch interception catches the IllegalArgumentException and
 * ArrayIndexOutOfBoundsException the superclass can throw, logs them and lets the event pass on.
 */
package com.example.lx.commlib.view.ninegrid;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager{

    public HackyViewPager(Context context){
        super(context);
    }

    public HackyViewPager(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        try{
            return super.onInterceptTouchEvent(event);
        }catch(IllegalArgumentException e){
            Log.e("HackyViewPager","hacky viewpager error1");
        }catch(ArrayIndexOutOfBoundsException e){
            Log.e("HackyViewPager","hacky viewpager error2");
        }
        // Reached only after a caught exception, so the event is reported as not intercepted.
        return false;
    }
}
