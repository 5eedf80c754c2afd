/*
 * Lets the user pick one WheelBean from a list on a single spinner wheel inside an overlay
 * fragment added over the activity's decor view and kept on the back stack. show passes the list
 * and the current choice through the arguments as serializable values. It keeps the listener in a
 * static field shared by all instances. onCreateView places the wheel on the bean whose key
 * matches the current choice, and OK hands the bean under the wheel to onSelect before the overlay
 * pops itself.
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

public class EduSelectFragment extends Fragment implements View.OnClickListener {
    private static OnWheelSelectListener listener;

    /**
     * Shows each bean's value as the item text; the bean itself stays in the list so onClick can
     * hand back the whole object.
     */
    private class WheelBeanAdapter extends AbstractWheelTextAdapter {
        private List<WheelBean> items=new ArrayList<>();

        protected WheelBeanAdapter(Context context) {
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
            View view = super.getItem(index, convertView, parent);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            tvType.setText(items.get(index).getValue());
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An empty or null list gives an empty label instead of an index lookup.
            if (items != null && items.size() != 0) {
                return items.get(index).getValue();
            } else {
                return "";
            }
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
    AbstractWheel wheel;
    WheelBeanAdapter wheelAdapter;

    List<WheelBean> beanList=new ArrayList<>();
    WheelBean currentBean;

    private void dismissSelf() {
        // Pops every back-stack state down to and including the latest one named by show, which
        // removes the overlay.
        getFragmentManager().popBackStack("EduSelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void show(Activity context,List<WheelBean> beanList,WheelBean wheelBean, OnWheelSelectListener listener) {
        ActivityHelper.prepare(context);
        View container = context.getWindow().getDecorView();
        container.setId(R.id.decor_view);
        Bundle args = new Bundle();
        if (beanList != null) {
            // The list is cast to Serializable, so it must be a serializable implementation such
            // as ArrayList, or the cast throws ClassCastException.
            args.putSerializable("beanList", (Serializable) beanList);
        }
        if (wheelBean != null) {
            args.putSerializable("currentBean", wheelBean);
        }
        context.getFragmentManager()
                .beginTransaction()
                .add(R.id.decor_view, Fragment.instantiate(context, EduSelectFragment.class.getName(), args))
                .addToBackStack("EduSelectFragment")
                .commit();
        // commit only schedules the transaction, so the listener is set before the fragment's
        // views exist.
        EduSelectFragment.setListener(listener);
    }

    public static void setListener(OnWheelSelectListener listener) {
        EduSelectFragment.listener = listener;
    }


    public interface OnWheelSelectListener {
        void onSelect(WheelBean bean);

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (listener != null) {
                    // Hands back the bean at the wheel's index, taken from the list the adapter
                    // holds.
                    listener.onSelect(wheelAdapter.getItems().get(wheel.getCurrentItem()));
                }
                break;
            case R.id.tv_cancel:
                break;
        }
        // onCancel runs after either button, including after onSelect.
        if (listener != null) {
            listener.onCancel();
        }
        dismissSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_edu_select, container, false);
        // Without a list in the arguments the field keeps its empty list and the wheel shows no
        // items.
        if (getArguments() != null && getArguments().containsKey("beanList")) {
            beanList = (List<WheelBean>) getArguments().getSerializable("beanList");
        }
        if (getArguments() != null && getArguments().containsKey("currentBean")) {
            currentBean = (WheelBean) getArguments().getSerializable("currentBean");
        }
        // Setting click and long-click listeners, even null ones, makes the root clickable, so
        // taps on the overlay's background do not reach the views behind it.
        v.findViewById(R.id.layout_rootView).setOnTouchListener(null);
        v.findViewById(R.id.layout_rootView).setOnClickListener(null);
        v.findViewById(R.id.layout_rootView).setOnLongClickListener(null);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_ok).setOnClickListener(this);
        wheel = (AbstractWheel) v.findViewById(R.id.spinnerwheel);
        wheel.setCyclic(false);
        wheel.setVisibleItems(3);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheelAdapter=new WheelBeanAdapter(v.getContext());
        wheelAdapter.setItems(beanList);
        wheel.setViewAdapter(wheelAdapter);
        wheel.setCurrentItem(0);
        // Matching compares keys with equals, so the first bean with the same key is selected;
        // with no match the wheel stays on the first item.
        if(currentBean!=null){
            int itemIndex=0;
            for (int i = 0; i < beanList.size(); i++) {
                if(beanList.get(i).getKey().equals(currentBean.getKey())){
                    itemIndex=i;
                    break;
                }
            }
            wheel.setCurrentItem(itemIndex);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
