/*
 * Inflates the second guide page; its gesture callbacks do nothing or return false, so none of
 * them consumes a gesture.
 */
package com.evdalin.langyun_parent.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdalin.langyun_parent.R;

public class GuideFragmentB extends Fragment implements GestureDetector.OnGestureListener {

    public GuideFragmentB() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false: the container only supplies layout params, and the host adds the view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guide_b, container, false);
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Returning false from onDown reports the touch as unhandled to a GestureDetector.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Returns false, so flings are left unhandled.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
