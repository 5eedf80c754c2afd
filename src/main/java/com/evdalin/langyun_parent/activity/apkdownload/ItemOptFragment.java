/*
 * Shows an options overlay for one item with restart, delete and cancel buttons. show adds it on
 * top of the activity's decor view and records a back-stack entry. Any button forwards to the
 * static listener, calls onDismiss and pops the entry. onDestroyView then calls onDismiss again,
 * so listeners must tolerate repeated dismiss calls.
 */
package com.evdalin.langyun_parent.activity.apkdownload;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lx.commlib.util.ActivityHelper;
import com.evdalin.langyun_parent.R;

/**
 *  apk操作
 *  ItemOptFragment
 */

public class ItemOptFragment extends Fragment implements View.OnClickListener {
    public static void show(Activity activity, ItemOptListener listener) {
        ActivityHelper.prepare(activity);
        // Gives the decor view an id so it can serve as the container for the overlay.
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        activity.getFragmentManager()
                .beginTransaction()
                .add(R.id.decor_view, Fragment.instantiate(activity, ItemOptFragment.class.getName()))
                .addToBackStack("ItemOptFragment")
                .commit();
        // The listener is set right after commit. Because commit runs later, the listener is
        // already in place before the fragment can receive clicks.
        setListener(listener);
    }

    /**
     * Kept static because Fragment.instantiate builds the fragment without arguments, so no
     * listener can be passed to the instance. Each show replaces the previous listener.
     */
    private static ItemOptListener listener;

    public static void setListener(ItemOptListener listener) {
        ItemOptFragment.listener = listener;
    }

    private void dismissSelf() {
        getFragmentManager().popBackStack("ItemOptFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        // Restart and delete each notify their own callback. Cancel triggers neither, but every
        // button still reaches the dismiss steps below.
        if(v.getId() == R.id.tv_restart){
            if(listener != null) {
                listener.onRestart();
            }
        }else if(v.getId() == R.id.tv_delete){
            if(listener != null) {
                listener.onDelete();
            }
        }else if(v.getId() == R.id.tv_cancel) {
            //empty
        }

        if(listener != null){
            listener.onDismiss();
        }
        dismissSelf();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_item_opt, container,false);
        // Setting these listeners, even to null, marks the root clickable, so taps on the backdrop
        // are consumed instead of reaching the views beneath.
        view.findViewById(R.id.layout_rootView).setOnTouchListener(null);
        view.findViewById(R.id.layout_rootView).setOnClickListener(null);
        view.findViewById(R.id.layout_rootView).setOnLongClickListener(null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_restart).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This also runs when the overlay is closed with the back key, so onDismiss fires even
        // without a button press.
        super.onDestroyView();
        if(listener != null) {
            listener.onDismiss();
        }
    }

    public interface ItemOptListener{

        void onRestart();
        void onDelete();
        void onDismiss();

    }


}
