/*
 * Lets the user tick any of six checkboxes and returns the choice, as a string of the digits 4 to
 * 9, through a class-wide listener. show passes the previous selection under "levelSelectd".
 * onCreateView copies it into selected, attaches checkListener to all six boxes and then calls
 * restoreSelection to tick them. checkListener adds or removes one digit per toggle. onClick
 * passes selected to onConfirm for OK, then reports onDismiss and pops the named back-stack entry;
 * onDestroyView reports onDismiss again when the view goes away.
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

public class RsLevel6SelectFragment extends Fragment implements View.OnClickListener {
    /**
     * Static and shared by all instances; show overwrites it, and every use checks for null.
     */
    private static Listener listener;

    public interface Listener {
        void onConfirm(String levels);

        void onDismiss();
    }

    /**
     * Digits of the ticked boxes in tick order: ticking box 6 and then box 2 gives "95". Empty
     * means nothing is ticked.
     */
    String selected="";

    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;
    CheckBox checkBox4;
    CheckBox checkBox5;
    CheckBox checkBox6;

    CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Boxes one to six map to digits 4 to 9. Each tag is a single character, so contains
            // and replace affect exactly one level.
            int id =buttonView.getId();
            String tag="";
            if(id==checkBox1.getId()){
                tag="4";
            }else if(id==checkBox2.getId()){
                tag="5";
            }else if(id==checkBox3.getId()){
                tag="6";
            }else if(id==checkBox4.getId()){
                tag="7";
            }else if(id==checkBox5.getId()){
                tag="8";
            }else if(id==checkBox6.getId()){
                tag="9";
            }

            // Duplicates are skipped, so the callbacks fired by restoreSelection for digits
            // already in the string change nothing. Unticking box 6 in "95" leaves "5".
            if(isChecked){
                if(!selected.contains(tag)){
                    selected+=tag;
                }
            }else{
                if(selected.contains(tag)){
                    selected=selected.replace(tag,"");
                }
            }

        }
    };


    /**
     * Pops the "RsLevel6SelectFragment" entry and anything above it.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("RsLevel6SelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The decor view is given R.id.decor_view so it can act as the container, overlaying the whole
     * window. A null selection is not stored, which leaves every box unticked.
     */
    public static void show(Activity activity, String levelSelected, Listener listener) {
        ActivityHelper.prepare(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setId(R.id.decor_view);

        Bundle bundle = new Bundle();
        if (levelSelected != null) {
            bundle.putString("levelSelectd", levelSelected);
        }

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.decor_view, Fragment.instantiate(activity, RsLevel6SelectFragment.class.getName(), bundle));
        transaction.addToBackStack("RsLevel6SelectFragment");
        transaction.commit();

        setListener(listener);
    }

    public static void setListener(Listener weekdayListener) {
        RsLevel6SelectFragment.listener = weekdayListener;
    }

    /**
     * Each box is ticked if its digit appears anywhere in level, so "59" and "95" restore the same
     * state. setChecked calls checkListener only where a box's state changes.
     */
    private void restoreSelection(String level){
        if(level.contains("4")){
            checkBox1.setChecked(true);
        }else{
            checkBox1.setChecked(false);
        }
        if(level.contains("5")){
            checkBox2.setChecked(true);
        }else{
            checkBox2.setChecked(false);
        }
        if(level.contains("6")){
            checkBox3.setChecked(true);
        }else{
            checkBox3.setChecked(false);
        }
        if(level.contains("7")){
            checkBox4.setChecked(true);
        }else{
            checkBox4.setChecked(false);
        }
        if(level.contains("8")){
            checkBox5.setChecked(true);
        }else{
            checkBox5.setChecked(false);
        }
        if(level.contains("9")){
            checkBox6.setChecked(true);
        }else{
            checkBox6.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        // OK hands over the string as built; cancel and OK both then report onDismiss and call
        // dismiss.
        if (v.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onConfirm(selected);
            }
        }else if(v.getId() == R.id.btn_cancel){

        }

        if (listener != null) {
            listener.onDismiss();
        }

        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_re_level6_select, container, false);

        if(getArguments()!=null&&getArguments().containsKey("levelSelectd")){
            selected= getArguments().getString("levelSelectd");
        }

        // With the click and long-click listeners below, which mark the root clickable even when
        // null, touches do not pass through to the activity underneath.
        view.findViewById(R.id.layout_rootView).setOnTouchListener(null);//消耗掉所有的触摸事件
        view.findViewById(R.id.layout_rootView).setOnClickListener(null);
        view.findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

         // The ids cbx_0 to cbx_5 feed checkBox1 to checkBox6, which stand for digits 4 to 9.
         checkBox1= (CheckBox) view.findViewById(R.id.cbx_0);
         checkBox2= (CheckBox) view.findViewById(R.id.cbx_1);
         checkBox3= (CheckBox) view.findViewById(R.id.cbx_2);
         checkBox4= (CheckBox) view.findViewById(R.id.cbx_3);
         checkBox5= (CheckBox) view.findViewById(R.id.cbx_4);
         checkBox6= (CheckBox) view.findViewById(R.id.cbx_5);

        checkBox1.setOnCheckedChangeListener(checkListener);
        checkBox2.setOnCheckedChangeListener(checkListener);
        checkBox3.setOnCheckedChangeListener(checkListener);
        checkBox4.setOnCheckedChangeListener(checkListener);
        checkBox5.setOnCheckedChangeListener(checkListener);
        checkBox6.setOnCheckedChangeListener(checkListener);
        // Runs after all six listeners are attached, so restored ticks update selected through
        // checkListener.
        restoreSelection(selected);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Also reached on a back press, which skips onClick.
        super.onDestroyView();
        if (listener != null) {
            listener.onDismiss();
        }
    }


}
