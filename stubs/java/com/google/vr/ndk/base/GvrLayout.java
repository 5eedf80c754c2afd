// Stand-in for the Google VR NDK's GvrLayout (com.google.vr.ndk.base): a FrameLayout that shows the
// presentation view. No VR device on this host, so it only hosts the view.
package com.google.vr.ndk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout {

    private final GvrApi gvrApi = new GvrApi();
    private final GvrUiLayout uiLayout = new GvrUiLayout();
    private View presentationView;

    public GvrLayout(Context context) {
        super(context);
    }

    public GvrLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }

    public GvrUiLayout getUiLayout() {
        return uiLayout;
    }

    public void setPresentationView(View view) {
        if (presentationView != null) {
            removeView(presentationView);
        }
        presentationView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Empty here; the SDK's GvrLayout resumes and pauses its rendering and head tracking in these
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void shutdown() {
        setPresentationView(null);
    }
}
