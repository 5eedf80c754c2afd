/*
 * Lets the user tick any of three checkboxes and returns the choice, as a string of the digits 1
 * to 3, through a class-wide listener. show passes the previous selection under "levelSelectd".
 * onCreateView copies that selection into selected, attaches checkListener to the boxes and then
 * ticks them via restoreSelection. checkListener keeps selected in step with every toggle. onClick
 * hands selected to onConfirm for OK, then reports onDismiss and pops the back-stack entry;
 * onDestroyView reports onDismiss as well.
 */
package com.evdalin.langyun_parent.fragment.SelfDialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.lx.commlib.util.ActivityHelper;
import com.evdalin.langyun_parent.R;

public class RsLevel3SelectFragment extends Fragment implements View.OnClickListener {
    private static Listener listener;

    public interface Listener {
        void onConfirm(String levels);

        void onDismiss();
    }

    /**
     * Digits of the ticked boxes in the order they were ticked: ticking box 3 and then box 1 gives
     * "31". Empty when nothing is ticked.
     */
    String selected = "";

    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            String tag = "";
            if (id == checkBox1.getId()) {
                tag = "1";
            } else if (id == checkBox2.getId()) {
                tag = "2";
            } else if (id == checkBox3.getId()) {
                tag = "3";
            }

            // The contains checks keep each digit at most once. Callbacks fired by
            // restoreSelection for digits already present leave the string unchanged, and
            // unticking box 3 in "31" leaves "1".
            if (isChecked) {
                if (!selected.contains(tag)) {
                    selected += tag;
                }
            } else {
                if (selected.contains(tag)) {
                    selected = selected.replace(tag, "");
                }
            }

        }
    };


    /**
     * Pops this fragment's named entry and every entry above it, which also triggers
     * onDestroyView.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("RsLevel3SelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void show(Activity activity, String levelSelected, Listener listener) {
        ActivityHelper.prepare(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setId(R.id.decor_view);

        Bundle bundle = new Bundle();
        // Only a non-null selection is stored, so a null leaves selected empty and every box
        // unticked.
        if (levelSelected != null) {
            bundle.putString("levelSelectd", levelSelected);
        }

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.decor_view, Fragment.instantiate(activity, RsLevel3SelectFragment.class.getName(), bundle));
        transaction.addToBackStack("RsLevel3SelectFragment");
        transaction.commit();

        setListener(listener);
    }

    public static void setListener(Listener weekdayListener) {
        RsLevel3SelectFragment.listener = weekdayListener;
    }

    /**
     * Sets each box from whether its digit appears anywhere in level, so the order within the
     * string does not matter. setChecked notifies checkListener only for boxes whose state
     * actually changes.
     */
    private void restoreSelection(String level) {
        if (level.contains("1")) {
            checkBox1.setChecked(true);
        } else {
            checkBox1.setChecked(false);
        }
        if (level.contains("2")) {
            checkBox2.setChecked(true);
        } else {
            checkBox2.setChecked(false);
        }
        if (level.contains("3")) {
            checkBox3.setChecked(true);
        } else {
            checkBox3.setChecked(false);
        }


    }


    @Override
    public void onClick(View v) {
        // OK passes the string exactly as built; both buttons then report onDismiss and close.
        if (v.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onConfirm(selected);
            }
        } else if (v.getId() == R.id.btn_cancel) {

        }

        if (listener != null) {
            listener.onDismiss();
        }

        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_re_level3_select, container, false);

        if (getArguments() != null && getArguments().containsKey("levelSelectd")) {
            selected = getArguments().getString("levelSelectd");
        }

        view.findViewById(R.id.layout_rootView).setOnTouchListener(null);//消耗掉所有的触摸事件
        // A null listener still marks the root clickable and long-clickable, so taps do not reach
        // the activity underneath.
        view.findViewById(R.id.layout_rootView).setOnClickListener(null);
        view.findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        checkBox1 = (CheckBox) view.findViewById(R.id.cbx_0);
        checkBox2 = (CheckBox) view.findViewById(R.id.cbx_1);
        checkBox3 = (CheckBox) view.findViewById(R.id.cbx_2);

        // The listeners are attached before restoreSelection, so the ticks made from the saved
        // string also pass through checkListener.
        checkBox1.setOnCheckedChangeListener(checkListener);
        checkBox2.setOnCheckedChangeListener(checkListener);
        checkBox3.setOnCheckedChangeListener(checkListener);

        restoreSelection(selected);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Also runs after a back press, so onDismiss is reported even without a button click.
        super.onDestroyView();
        if (listener != null) {
            listener.onDismiss();
        }
    }


}
