/*
 * Shows a year, month and day picker as three spinner wheels in an overlay fragment added over the
 * activity's decor view and tracked on the back stack. The start date travels in the arguments.
 * Years run from 1950 to the current year and months from 1 to 12. The day list is rebuilt for the
 * chosen year and month whenever either wheel ends a scroll on a new item. On OK the shown labels
 * are parsed back into numbers for the static listener, and the overlay removes itself by popping
 * its back-stack entry.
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
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.example.lx.commlib.util.ActivityHelper;
import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and replaced by each show or setListener call.
     */
    private static OnDateSetListener listener;

    /**
     * Holds plain numbers as strings, such as "7" or "2019", and shows them at least two digits
     * wide, so "7" appears as "07"; Integer.parseInt reads "07" back as 7 in onClick.
     */
    private class NumberWheelAdapter extends AbstractWheelTextAdapter {
        private List<String> items=new ArrayList<>();
        public void setItems(List<String> items) {
            this.items = items;
        }
        protected NumberWheelAdapter(Context context) {
            super(context, R.layout.item_wheel_workplantype, NO_RESOURCE);
        }
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            int num = Integer.parseInt(items.get(index));
            tvType.setText(num < 10 ? "0" + num : num + "");
            return view;
        }
        @Override
        protected CharSequence getItemText(int index) {
          int num = Integer.parseInt(items.get(index));
            return num < 10 ? "0" + num : num + "";
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

    /**
     * The day labels for one year and month, fixed at construction; a change of month or year
     * needs a new adapter.
     */
    private class DayWheelAdapter extends AbstractWheelTextAdapter {
        private List<String> days=new ArrayList<>();

        protected DayWheelAdapter(Context context, int year, int month) {
            super(context, R.layout.item_wheel_workplantype, NO_RESOURCE);
            days = daysInMonth(year, month);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            tvType.setText(days.get(index));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return days.get(index);
        }

        @Override
        public int getItemsCount() {
            return days.size();
        }
    }

    AbstractWheel yearWheel;
    AbstractWheel monthWheel;
    AbstractWheel dayWheel;
    NumberWheelAdapter yearAdapter;
    NumberWheelAdapter monthAdapter;
    DayWheelAdapter dayAdapter;

    /**
     * Builds zero-padded day labels from "01" up to the month's length. February follows the
     * Gregorian leap rule: 2024 and 2000 get 29 days, 1900 and 2023 get 28. A month outside 1 to
     * 12 keeps the default of 31.
     */
    private List<String> daysInMonth(int y, int m) {
        int day = 31;
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            case 2:
                if (y % 4 == 0 && y % 100 != 0 || y % 400 == 0) {
                    day = 29;
                } else {
                    day = 28;
                }
        }
        List<String> result = new ArrayList<>();
        for (int i = 1; i <= day; i++) {
            result.add((i >= 10 ? "" : "0") + i);
        }
        return result;
    }

    private void dismissSelf() {
        // Pops every back-stack state down to and including the latest one named by show, which
        // removes the overlay.
        getFragmentManager().popBackStack("DatePickFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void show(Activity context,int year,int month,int day, OnDateSetListener listener) {
        ActivityHelper.prepare(context);
        View container = context.getWindow().getDecorView();
        // A known id on the decor view lets the transaction add the fragment straight into the
        // window's root.
        container.setId(R.id.decor_view);
        Bundle args = new Bundle();
        args.putInt("currentYear", year);
        args.putInt("currentMonth", month);
        args.putInt("currentDay", day);
        context.getFragmentManager()
                .beginTransaction()
                .add(R.id.decor_view, Fragment.instantiate(context, DatePickFragment.class.getName(), args))
                .addToBackStack("DatePickFragment")
                .commit();
        // commit only schedules the transaction, so the listener is in place before the views are
        // created.
        DatePickFragment.setListener(listener);
    }

    public static void setListener(OnDateSetListener listener) {
        DatePickFragment.listener = listener;
    }


    public interface OnDateSetListener {
        void onDateSet(int year,int month,int day);

        void onCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (listener != null) {
                    // Each value is read from the label under the wheel's current item, for
                    // example a month label "03" gives 3.
                    listener.onDateSet(Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()),
                            Integer.parseInt(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString()),
                            Integer.parseInt(dayAdapter.getItemText(dayWheel.getCurrentItem()).toString())
                    );
                }
                break;
            case R.id.tv_cancel:
                break;
        }
        // onCancel runs after either button, including after onDateSet.
        if (listener != null) {
            listener.onCancel();
        }
        dismissSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_date_pick, container, false);
        // Today's date is the fallback for any value missing from the arguments; show always
        // supplies all three.
        int currentYear = DateUtils.getCurrentYear();
        int currentMonth= DateUtils.getCurrentMonth();
        int currentDay= DateUtils.getCurrentDay();
        if (getArguments() != null && getArguments().containsKey("currentYear")) {
            currentYear = getArguments().getInt("currentYear",currentYear);
        }
        if (getArguments() != null && getArguments().containsKey("currentMonth")) {
            currentMonth = getArguments().getInt("currentMonth",currentMonth);
        }
        if (getArguments() != null && getArguments().containsKey("currentDay")) {
            currentDay = getArguments().getInt("currentDay",currentDay);
        }
        v.findViewById(R.id.layout_rootView).setOnTouchListener(null);
        v.findViewById(R.id.layout_rootView).setOnClickListener(null);
        v.findViewById(R.id.layout_rootView).setOnLongClickListener(null);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_ok).setOnClickListener(this);
        List<String> years=new ArrayList<>();
        List<String> months=new ArrayList<>();
        // Year items ascend from 1950, so a year's index is its offset from 1950.
        for (int i = 1950; i <= DateUtils.getCurrentYear(); i++) {
            years.add(""+i);
        }
        for (int i = 1; i <= 12; i++) {
            months.add(""+i);
        }
        yearWheel = (AbstractWheel) v.findViewById(R.id.spinnerwheel_year);
        yearAdapter=new NumberWheelAdapter(v.getContext());
        yearAdapter.setItems(years);
        yearWheel.setViewAdapter(yearAdapter);
        // For years 1950 to 3899 the remainder equals that offset, for example 2015 % 1950 = 65,
        // the index of "2015".
        yearWheel.setCurrentItem((currentYear)%1950);
        // Years stop at both ends, while months and days wrap around.
        yearWheel.setCyclic(false);
        yearWheel.setVisibleItems(3);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel = (AbstractWheel) v.findViewById(R.id.spinnerwheel_month);
        monthAdapter=new NumberWheelAdapter(v.getContext());
        monthAdapter.setItems(months);
        monthWheel.setViewAdapter(monthAdapter);
        // Months 1 to 12 become indexes 0 to 11, for example March gives 3 % 13 - 1 = 2.
        monthWheel.setCurrentItem((currentMonth%13)-1);
        monthWheel.setCyclic(true);
        monthWheel.setVisibleItems(3);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dayWheel = (AbstractWheel) v.findViewById(R.id.spinnerwheel_day);
        dayWheel.setCyclic(true);
        dayWheel.setVisibleItems(3);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // Built for the starting year and month so the day count is right before any scroll.
        dayAdapter=new DayWheelAdapter(v.getContext(),currentYear,currentMonth);
        dayWheel.setViewAdapter(dayAdapter);
        // Day numbers are one-based and indexes zero-based: day 15 is index 14.
        dayWheel.setCurrentItem(currentDay-1);

        // rebuild the day list when the year or month changes
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            // Position at the start of the current scroll; it is -1 until a scroll begins, so a
            // finish with no recorded start changes nothing.
            int startIndex=-1;
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                startIndex=yearWheel.getCurrentItem();
            }
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                if(startIndex!=-1&&startIndex!=yearWheel.getCurrentItem()) {
                    // Rebuilds the days from the year and month labels now shown, for example 2023
                    // with month "02" gives 28 days. It then moves the day wheel to the first day,
                    // because the old index may not exist in the new month.
                    dayAdapter = new DayWheelAdapter(v.getContext(),Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()),Integer.parseInt(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString()));
                    dayWheel.setViewAdapter(dayAdapter);
                    dayWheel.setCurrentItem(0);
                }
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            int startIndex=-1;
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                startIndex=monthWheel.getCurrentItem();
            }
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // A month change follows the same rule: the day list is rebuilt and reset to the
                // first day.
                if(startIndex!=-1&&startIndex!=monthWheel.getCurrentItem()) {
                    dayAdapter = new DayWheelAdapter(v.getContext(),Integer.parseInt(yearAdapter.getItemText(yearWheel.getCurrentItem()).toString()),Integer.parseInt(monthAdapter.getItemText(monthWheel.getCurrentItem()).toString()));
                    dayWheel.setViewAdapter(dayAdapter);
                    dayWheel.setCurrentItem(0);
                }
            }
        });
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
