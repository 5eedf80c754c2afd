/*
 * Overlays a single-column wheel picker of WheelBean entries on an activity's window and reports
 * the chosen entry through a static listener. The static show method packs the list and the
 * preselected bean into fragment arguments, adds the fragment to the decor view under a named
 * back-stack entry, then stores the listener. onCreateView reads the arguments back, binds them to
 * the wheel through the inner adapter and preselects the bean with the matching key. A click on
 * either button notifies the listener and pops the named entry.
 */
package com.evdalin.langyun_parent.fragment.SelfDialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.example.lx.commlib.util.ActivityHelper;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：类型选择
 *
 */

public class TypeSelectFragment extends Fragment implements View.OnClickListener {

    List<WheelBean> beanList = new ArrayList<>();
    WheelBean currentBean;
    AbstractWheel wheel;
    TypeWheelAdapter adapter;

    /**
     * Static, so every instance shares it and each show call replaces it; clicks and onDestroyView
     * use whatever listener was stored last.
     */
    private static TypeSelectListener listener;

    /**
     * Pops the back-stack entry named in show, and because of POP_BACK_STACK_INCLUSIVE it removes
     * that entry itself along with anything added above it.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("TypeSelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void show(Activity activity, List<WheelBean> beanList, WheelBean currentBean, TypeSelectListener listener) {
        ActivityHelper.hideSoftInput(activity);
        // Giving the decor view a known id lets the transaction below use it as the container, so
        // the picker is laid over the whole window.
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        Bundle args = new Bundle();
        if (beanList != null) {
            // The cast needs the caller's list implementation to be serializable; onCreateView
            // reads it back under the same key.
            args.putSerializable("beanList", (Serializable) beanList);
        }
        if (currentBean != null) {
            args.putSerializable("currentBean", currentBean);
        }
        // commit only schedules the transaction, so onCreateView runs later and the listener set
        // on the next line is in place before any button can be clicked.
        activity.getFragmentManager().beginTransaction().add(R.id.decor_view, Fragment.instantiate(activity, TypeSelectFragment.class.getName(), args)).addToBackStack("TypeSelectFragment").commit();

        setListener(listener);
    }

    public static void setListener(TypeSelectListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // On OK the bean at the wheel's current index is sent; cancel selects nothing, and both
        // paths then reach onDismiss and the pop.
        if (v.getId() == R.id.tv_ok) {
            if (null != listener)
                listener.onTypeSelected(adapter.getItems().get(wheel.getCurrentItem()));
        } else if (v.getId() == R.id.tv_cancel) {

        }
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    /**
     * Feeds WheelBean values to the wheel, one item_wheel_workplantype row per entry.
     */
    private class TypeWheelAdapter extends AbstractWheelTextAdapter {

        private List<WheelBean> items = new ArrayList<>();

        protected TypeWheelAdapter(Context context) {
            super(context, R.layout.item_wheel_workplantype, NO_RESOURCE);
        }

        public List<WheelBean> getItems() {
            return items;
        }

        public void setItems(List<WheelBean> items) {
            this.items = items;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // super inflates or reuses the row; only its tv_type text is then replaced with the
            // bean's value.
            View view = super.getItem(index, convertView, parent);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            tvType.setText(items.get(index).getValue());
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns an empty label for a null or empty list instead of indexing into it.
            return (items == null || items.size() == 0) ? "" : items.get(index).getValue();
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_type_select, container, false);
        // Without arguments, beanList keeps its empty initial list and currentBean stays null, so
        // no preselection search runs.
        if (getArguments() != null && getArguments().containsKey("beanList")) {
            beanList = (List<WheelBean>) getArguments().getSerializable("beanList");
        }
        if (getArguments() != null && getArguments().containsKey("currentBean")) {
            currentBean = (WheelBean) getArguments().getSerializable("currentBean");
        }
        //set listener
        rootView.findViewById(R.id.layout_rootView).setOnTouchListener(null);
        // Setting null click listeners still marks the root clickable and long-clickable, so it
        // consumes touches instead of letting them reach the activity beneath.
        rootView.findViewById(R.id.layout_rootView).setOnClickListener(null);
        rootView.findViewById(R.id.layout_rootView).setOnLongClickListener(null);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ok).setOnClickListener(this);

        wheel = (AbstractWheel) rootView.findViewById(R.id.spinnerwheel);
        wheel.setCyclic(false);
        wheel.setVisibleItems(3);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        adapter = new TypeWheelAdapter(rootView.getContext());
        adapter.setItems(beanList);

        wheel.setViewAdapter(adapter);
        // Index 0 is the default; the loop below takes the first bean whose key equals
        // currentBean's key, e.g. keys a, b, c with current key b select index 1, and no match
        // leaves 0.
        wheel.setCurrentItem(0);
        if (currentBean != null) {
            int temp = 0;
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getKey().equals(currentBean.getKey())) {
                    temp = i;
                    break;
                }
            }
            wheel.setCurrentItem(temp);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Also reached when the back key pops the entry, so the listener hears onDismiss even
        // without a button click.
        super.onDestroyView();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface TypeSelectListener {
        void onDismiss();

        void onTypeSelected(WheelBean bean);
    }
}
