/*
 * Shows a full-window hour and minute picker as a fragment laid over the activity's decor view,
 * and reports the choice to a class-wide listener. show packs the starting hour and minute into
 * the arguments, adds the fragment under a named back-stack entry, then stores the listener.
 * onCreateView reads those arguments, builds two zero-padded wheels and routes the buttons to
 * onClick. onClick parses the selected wheel labels back to integers, fires the matching callback
 * and then onDismissed, and pops the entry; onDestroyView reports onDismissed again when the view
 * is torn down.
 */
package com.evdalin.langyun_parent.fragment.SelfDialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.example.lx.commlib.util.ActivityHelper;
import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;

import java.util.ArrayList;
import java.util.List;

public class HourSelectFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance reports to whichever listener show stored last; each call site
     * checks for null first.
     */
    private static Listener listener;

    public interface Listener {
        void onAllHour();
        void onAllMinute(int hour);
        void onConfirm(int hour,int minute);
        void onDismissed();
    }

    /**
     * Both wheels and their adapters are assigned in onCreateView and read back in onClick to turn
     * the selected position into a number.
     */
    AbstractWheel hourWheel;
    AbstractWheel minuteWheel;

    WheelAdapter hourAdapter;
    WheelAdapter minuteAdapter;



    /**
     * Pops the entry named in show together with everything above it, which removes this fragment
     * and leads to onDestroyView.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("HourSelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The decor view gets R.id.decor_view so the transaction can use it as the container, placing
     * the picker over the whole window. commit schedules the transaction rather than running it at
     * once, so the listener assigned afterwards is in place by the time the view is built.
     */
    public static void show(Activity activity,int hour,int minute, Listener listener) {
        ActivityHelper.prepare(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setId(R.id.decor_view);

        Bundle bundle=new Bundle();
        bundle.putInt("currentHour",hour);
        bundle.putInt("currentMinute",minute);

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.decor_view,Fragment.instantiate(activity,HourSelectFragment.class.getName(),bundle));
        transaction.addToBackStack("HourSelectFragment");
        transaction.commit();

        setListener(listener);
    }

    public static void setListener(Listener weekdayListener) {
        HourSelectFragment.listener = weekdayListener;
    }

    /**
     * Every path ends the same way: the selection callback if there is one, then onDismissed, then
     * dismiss. A cancel click runs only those last two steps.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_allHour) {
            if (listener != null) {
                listener.onAllHour();
            }
        }else if(v.getId() == R.id.tv_allMinute){
            if (listener != null) {
                // The label is parsed rather than the index used. For position 7, getItemText
                // gives "07" and parseInt yields 7, so the value equals the position.
                listener.onAllMinute(Integer.parseInt(hourAdapter.getItemText(hourWheel.getCurrentItem()).toString()));
            }
        }else if(v.getId()==R.id.tv_ok){
            if(listener!=null){
                listener.onConfirm( Integer.parseInt(hourAdapter.getItemText(hourWheel.getCurrentItem()).toString()),
                        Integer.parseInt(minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString()));
            }
        }else if(v.getId()==R.id.tv_cancel){

        }

        if (listener != null) {
            listener.onDismissed();
        }

        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hour_select, container, false);

        // Defaults come from DateUtils and are replaced only when the argument keys exist; show
        // always supplies both keys.
        int currentHour=DateUtils.getHongKongHour();
        int currentMinute=DateUtils.getHongKongMinute();
        if(getArguments()!=null&&getArguments().containsKey("currentHour")){
            currentHour= getArguments().getInt("currentHour", currentHour);
        }

        if(getArguments()!=null&&getArguments().containsKey("currentMinute")){
            currentMinute= getArguments().getInt("currentMinute", currentMinute);
        }

        view.findViewById(R.id.layout_rootView).setOnTouchListener(null);//消耗掉所有的触摸事件
        // setOnClickListener and setOnLongClickListener mark the root clickable even with a null
        // listener, so taps stop here instead of reaching views of the activity underneath.
        view.findViewById(R.id.layout_rootView).setOnClickListener(null);
        view.findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);

        view.findViewById(R.id.tv_allHour).setOnClickListener(this);
        view.findViewById(R.id.tv_allMinute).setOnClickListener(this);
        TextView tvAllHour= (TextView) view.findViewById(R.id.tv_allHour);
        // setFlags replaces the paint's whole flag set with the underline flag, which is why
        // anti-aliasing is switched back on right after.
        tvAllHour.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllHour.getPaint().setAntiAlias(true);

        TextView tvAllMinute= (TextView) view.findViewById(R.id.tv_allMinute);
        tvAllMinute.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllMinute.getPaint().setAntiAlias(true);

        List<String> hourList=new ArrayList<>();
        List<String> minuteList=new ArrayList<>();
        // Labels are two-digit strings: 0 becomes "00", 9 becomes "09", 10 stays "10". On both
        // wheels a label's position equals its numeric value.
        for (int i=0;i<=23;i++){
            hourList.add((i>=10?"":"0")+i);
        }
        for (int i=0;i<=59;i++){
            minuteList.add((i>=10?"":"0")+i);
        }



        hourWheel = (AbstractWheel)view.findViewById(R.id.spinnerwheel_hour);
        hourAdapter = new WheelAdapter(view.getContext());
        hourAdapter.setItems(hourList);
        hourWheel.setViewAdapter(hourAdapter);//adapter

        // Because position equals value, the hour itself serves as the index, for example 14
        // selects "14".
        hourWheel.setCurrentItem(currentHour);
        hourWheel.setCyclic(false);
        hourWheel.setVisibleItems(3);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());


        minuteWheel = (AbstractWheel)view.findViewById(R.id.spinnerwheel_minute);
        minuteAdapter = new WheelAdapter(view.getContext());
        minuteAdapter.setItems(minuteList);
        minuteWheel.setViewAdapter(minuteAdapter);//adapter

        // Same position-equals-value rule as the hour wheel: minute 5 selects "05".
        minuteWheel.setCurrentItem(currentMinute);
        minuteWheel.setCyclic(false);
        minuteWheel.setVisibleItems(3);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Inflates item_wheel_workplantype for each row and writes the padded label into its tv_type
     * view. NO_RESOURCE as the text id leaves the text to getItem.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {

        private List<String> items=new ArrayList<>();

        protected WheelAdapter(Context context) {
            super(context, R.layout.item_wheel_workplantype, AbstractWheelTextAdapter.NO_RESOURCE);
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view=super.getItem(index,cachedView,parent);
            TextView tv= (TextView) view.findViewById(R.id.tv_type);
            // Parsing and re-padding shows a stored "7" or "07" as "07". Every entry must be an
            // integer string, or parseInt throws.
            tv.setText( (Integer.parseInt(items.get(index))>=10?"":"0")+Integer.parseInt(items.get(index))) ;
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // onClick relies on this label parsing back to the number; it produces the same padded
            // form that getItem displays.
            int work=Integer.parseInt(items.get(index));
            return (work>=10?"":"0")+work;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
