// Stand-in for the Android support library's v4 Fragment (android.support.v4.app.Fragment), with the
// obfuscated lifecycle hook names its callers override. It runs over android.app.Fragment: Android's own
// lifecycle calls reach the letter hooks (onCreate -> b, onCreateView -> a, onActivityCreated -> d,
// onResume -> v, onPause -> x, onDestroyView -> g).
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    /** onCreate */
    public void b(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    /** onActivityCreated */
    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        v();
    }

    /** onResume */
    public void v() {
    }

    @Override
    public void onPause() {
        super.onPause();
        x();
    }

    /** onPause */
    public void x() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        g();
    }

    /** onDestroyView */
    public void g() {
    }
}
