/*
 * Shows a full-window year and month picker as a fragment over the decor view and reports the
 * choice to a class-wide listener. show stores the starting year and month in the arguments, adds
 * the fragment under a named back-stack entry, then sets the listener. onCreateView builds a year
 * wheel running from 2010 to the current year and a month wheel running from 1 to 12, and selects
 * the starting values by index arithmetic. onClick parses the selected labels back to integers,
 * fires the matching callback and then onDismissed, and pops the entry; onDestroyView reports
 * onDismissed again.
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

public class TimeSelectFragment extends Fragment implements View.OnClickListener {
    /**
     * Static: all instances share the listener last stored by show or setListener.
     */
    private static Listener listener;

    public interface Listener {
        void onAllYear();
        void onAllMonth(int year);
        void onConfirm(int year,int month);
        void onDismissed();
    }

    AbstractWheel yearWheel;
    AbstractWheel monthWheel;

    WheelAdapter yearAdapter;
    WheelAdapter monthAdapter;



    /**
     * Pops the named entry and all entries above it, removing this fragment's view.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("TimeSelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * commit only schedules the transaction, so the listener assigned after it is already set when
     * the view is built and clicked.
     */
    public static void show(Activity activity,int year,int month, Listener listener) {
        ActivityHelper.prepare(activity);
        View decorView = activity.getWindow().getDecorView();
        decorView.setId(R.id.decor_view);

        Bundle bundle=new Bundle();
        bundle.putInt("currentYear",year);
        bundle.putInt("currentMonth",month);

        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.decor_view,Fragment.instantiate(activity,TimeSelectFragment.class.getName(),bundle));
        transaction.addToBackStack("TimeSelectFragment");
        transaction.commit();

        setListener(listener);
    }

    public static void setListener(Listener weekdayListener) {
        TimeSelectFragment.listener = weekdayListener;
    }

    @Override
    public void onClick(View v) {
        // Every branch, including cancel, falls through to onDismissed and dismiss after any
        // selection callback.
        if (v.getId() == R.id.tv_allYear) {
            if (listener != null) {
                listener.onAllYear();
            }
        }else if(v.getId() == R.id.tv_allMonth){
            if (listener != null) {
                // Year labels have four digits and get no padding, so the parse returns the year
                // itself, for example 2018.
                listener.onAllMonth(Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()));
            }
        }else if(v.getId()==R.id.tv_ok){
            if(listener!=null){
                // Month labels are padded: position 2 gives "03", which parseInt turns into 3.
                listener.onConfirm( Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()),
                        Integer.parseInt(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString()));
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
        View view = inflater.inflate(R.layout.fragment_time_select, container, false);

        // Here currentHour holds the year and currentMinute holds the month. The DateUtils values
        // apply only when the argument keys are absent, and show always sets both keys.
        int currentHour=DateUtils.getCurrentYear();
        int currentMinute=DateUtils.getCurrentMonth();
        if(getArguments()!=null&&getArguments().containsKey("currentYear")){
            currentHour= getArguments().getInt("currentYear", currentHour);
        }

        if(getArguments()!=null&&getArguments().containsKey("currentMonth")){
            currentMinute= getArguments().getInt("currentMonth", currentMinute);
        }

        view.findViewById(R.id.layout_rootView).setOnTouchListener(null);//消耗掉所有的触摸事件
        // A null listener still marks the root clickable, so touches stop at this layer.
        view.findViewById(R.id.layout_rootView).setOnClickListener(null);
        view.findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);

        view.findViewById(R.id.tv_allYear).setOnClickListener(this);
        view.findViewById(R.id.tv_allMonth).setOnClickListener(this);
        TextView tvAllHour= (TextView) view.findViewById(R.id.tv_allYear);
        // setFlags replaces the whole flag set with the underline flag, so anti-aliasing has to be
        // set again afterwards.
        tvAllHour.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllHour.getPaint().setAntiAlias(true);

        TextView tvAllMinute= (TextView) view.findViewById(R.id.tv_allMonth);
        tvAllMinute.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllMinute.getPaint().setAntiAlias(true);

        List<String> yearList=new ArrayList<>();
        List<String> monthList=new ArrayList<>();
        // Position 0 is 2010 and each later position adds one year, up to
        // DateUtils.getCurrentYear().
        for (int i=2010;i<=DateUtils.getCurrentYear();i++){
            yearList.add(""+i);
        }
        for (int i=1;i<=12;i++){
            monthList.add(""+i);
        }



        yearWheel = (AbstractWheel)view.findViewById(R.id.spinnerwheel_year);
        yearAdapter = new WheelAdapter(view.getContext());
        yearAdapter.setItems(yearList);
        yearWheel.setViewAdapter(yearAdapter);//adapter

        // The index is year % 2010: 2016 gives 6 and 2023 gives 13, which are the positions of
        // those years. This holds for years 2010 to 4019.
        yearWheel.setCurrentItem(currentHour%2010);
        yearWheel.setCyclic(false);
        yearWheel.setVisibleItems(3);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());


        monthWheel = (AbstractWheel)view.findViewById(R.id.spinnerwheel_month);
        monthAdapter = new WheelAdapter(view.getContext());
        monthAdapter.setItems(monthList);
        monthWheel.setViewAdapter(monthAdapter);//adapter

        // The index is month % 13 - 1: month 1 gives 0 and month 12 gives 11, matching the labels
        // 1 to 12.
        monthWheel.setCurrentItem(currentMinute%13-1);
        monthWheel.setCyclic(false);
        monthWheel.setVisibleItems(3);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());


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
     * Same row adapter as the one in the hour picker: it inflates item_wheel_workplantype and pads
     * values below 10 with a leading zero.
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
            // Months 1 to 9 show as "01" to "09"; years are shown unchanged.
            tv.setText( (Integer.parseInt(items.get(index))>=10?"":"0")+Integer.parseInt(items.get(index))) ;
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // onClick parses this text, so it must stay numeric; the padding does not change the
            // parsed value.
            int work=Integer.parseInt(items.get(index));
            return (work>=10?"":"0")+work;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
