/*
 * Overlays a three-wheel picker for school year, semester and week on an activity's window and
 * reports either the choice or one of three "all" shortcuts through a static listener. show stores
 * the preselected year, semester and week as fragment arguments, adds the fragment to the decor
 * view under a named back-stack entry, then records the listener. onCreateView builds the year
 * wheel from the sorted keys of AppUtils.courseMap, a fixed two-entry semester wheel, and a week
 * wheel from the course map's list for the chosen year and semester. Scroll listeners on the year
 * and semester wheels rebuild the week wheel whenever either settles on a new position.
 */
package com.evdalin.langyun_parent.fragment.SelfDialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Paint;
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
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：学年、学期、周选择
 *
 */

public class WeekSelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Wheel positions are 0-based; semester and week become 1-based numbers by adding 1, while the
     * year comes from the key of the selected item.
     */
    AbstractWheel yearWheel;
    AbstractWheel semesterWheel;
    AbstractWheel weekWheel;

    WeekWheelAdapter yearAdapter;
    WeekWheelAdapter semesterAdapter;
    WeekWheelAdapter weekAdapter;

    /**
     * Static, so all instances share it and each show call replaces it.
     */
    private static WeekSelectListener listener;

    /**
     * Removes the named back-stack entry from show together with anything added above it.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("WeekSelectFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void show(Activity activity, int currentYear, int currentSemester, int currentWeek, WeekSelectListener listener) {
        ActivityHelper.hideSoftInput(activity);
        // The id makes the decor view the transaction's container, laying the picker over the
        // whole window.
        activity.getWindow().getDecorView().setId(R.id.decor_view);
        Bundle args = new Bundle();
        args.putInt("currentYear", currentYear);
        args.putInt("currentSemester", currentSemester);
        args.putInt("currentWeek", currentWeek);
        // commit is asynchronous, so the listener stored next is set before the view exists or can
        // be clicked.
        activity.getFragmentManager().beginTransaction().add(R.id.decor_view, Fragment.instantiate(activity, WeekSelectFragment.class.getName(), args)).addToBackStack("WeekSelectFragment").commit();

        setListener(listener);
    }

    public static void setListener(WeekSelectListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one callback: all-year passes nothing, all-semester passes the
        // selected year key, all-week adds semester index plus 1, and OK also adds week index plus
        // 1; e.g. semester index 1 and week index 4 give onWeekPicked(year, 2, 5).
        if (v.getId() == R.id.tv_allYear) {
            if (null != listener)
                listener.onAllYearSelected();
        } else if (v.getId() == R.id.tv_allSemester) {
            if (null != listener)
                listener.onAllSemesterSelected(Integer.parseInt(yearAdapter.getKeyAt(yearWheel.getCurrentItem())));
        } else if (v.getId() == R.id.tv_allWeek) {
            if (null != listener) {
                listener.onAllWeekSelected(Integer.parseInt(yearAdapter.getKeyAt(yearWheel.getCurrentItem())), semesterWheel.getCurrentItem() + 1);
            }
        } else if (v.getId() == R.id.tv_ok) {
            if (null != listener) {
                listener.onWeekPicked(Integer.parseInt(yearAdapter.getKeyAt(yearWheel.getCurrentItem())), semesterWheel.getCurrentItem() + 1, weekWheel.getCurrentItem() + 1);
            }
        } else if (v.getId() == R.id.tv_cancel) {

        }
        // Every click, cancel included, ends here with onDismiss and the pop.
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    /**
     * Serves all three wheels; each instance holds its own WheelBean list, whose keys are read
     * back as numbers and whose values are shown as labels.
     */
    private class WeekWheelAdapter extends AbstractWheelTextAdapter {

        private List<WheelBean> items = new ArrayList<>();

        protected WeekWheelAdapter(Context context) {
            super(context, R.layout.item_wheel_week, NO_RESOURCE);
        }

        /**
         * Returns the key, not the label, of the item at index; for the year wheel this is the
         * course map key as text.
         */
        public String getKeyAt(int index) {
            return (items == null || items.size() == 0) ? "" : items.get(index).getKey();
        }

        public void setItems(List<WheelBean> items) {
            this.items = items;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // super inflates or reuses item_wheel_week; tv_type then gets the bean's value.
            View view = super.getItem(index, convertView, parent);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            tvType.setText(items.get(index).getValue());
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // A null or empty list gives an empty label without indexing.
            return (items == null || items.size() == 0) ? "" : items.get(index).getValue();
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_week_select, container, false);
        // Defaults are the current calendar year, semester 1 and week 1, each replaced by its
        // argument when present.
        int pYear = DateUtils.getCurrentYear();
        if (getArguments() != null && getArguments().containsKey("currentYear")) {
            pYear = getArguments().getInt("currentYear", pYear);
        }
        int pSemester = 1;
        if (getArguments() != null && getArguments().containsKey("currentSemester")) {
            pSemester = getArguments().getInt("currentSemester", pSemester);
        }
        // Any semester other than 1 or 2 falls back to 1, since the semester wheel only has those
        // two entries at indexes 0 and 1.
        if (pSemester != 1 && pSemester != 2) {
            pSemester = 1;
        }
        int pWeek = 1;
        if (getArguments() != null && getArguments().containsKey("currentWeek")) {
            pWeek = getArguments().getInt("currentWeek", pWeek);
        }

        // Final copies of the resolved values, used for the initial wheel positions and the first
        // week lookup.
        final int currentYear = pYear;
        final int currentSemester = pSemester;
        final int currentWeek = pWeek;


        //set listener
        rootView.findViewById(R.id.layout_rootView).setOnTouchListener(null);
        // Null listeners still mark the root clickable and long-clickable, so touches on it are
        // consumed instead of passing to the activity underneath.
        rootView.findViewById(R.id.layout_rootView).setOnClickListener(null);
        rootView.findViewById(R.id.layout_rootView).setOnLongClickListener(null);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ok).setOnClickListener(this);
        rootView.findViewById(R.id.tv_allYear).setOnClickListener(this);
        rootView.findViewById(R.id.tv_allSemester).setOnClickListener(this);
        rootView.findViewById(R.id.tv_allWeek).setOnClickListener(this);


        //下划线
        TextView tvAllYear = (TextView) rootView.findViewById(R.id.tv_allYear);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched back on right after.
        tvAllYear.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllYear.getPaint().setAntiAlias(true);

        TextView tvAllSemester = (TextView) rootView.findViewById(R.id.tv_allSemester);
        tvAllSemester.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllSemester.getPaint().setAntiAlias(true);

        TextView tvAllWeek = (TextView) rootView.findViewById(R.id.tv_allWeek);
        tvAllWeek.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAllWeek.getPaint().setAntiAlias(true);


        List<Integer> keyList = new ArrayList<>();
        for (Integer key : AppUtils.courseMap.keySet()) {
            keyList.add(key);
        }
        // Sorting the course map's keys gives the year wheel ascending order, and keyList is
        // reused below to find the start index.
        Collections.sort(keyList);
        List<WheelBean> yearList = new ArrayList<>();
        for (Integer year : keyList) {
            // The key is the year as text; the label joins it with the following year, so a key N
            // shows as N-(N+1).
            yearList.add(new WheelBean(year.toString(), String.format("%s-%s", year, year + 1)));
        }
        yearWheel = (AbstractWheel) rootView.findViewById(R.id.spinnerwheel_year);
        yearWheel.setCyclic(false);
        yearWheel.setVisibleItems(3);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearAdapter = new WeekWheelAdapter(rootView.getContext());
        yearAdapter.setItems(yearList);
        yearWheel.setViewAdapter(yearAdapter);
        // The wheel starts on the position of currentYear among the sorted years.
        yearWheel.setCurrentItem(keyList.indexOf(currentYear));


        List<WheelBean> semesterList = new ArrayList<>();
        // Keys 1 and 2 match the wheel index plus 1 that onClick and the scroll listeners use for
        // the semester.
        semesterList.add(new WheelBean("" + 1, "第一学期"));
        semesterList.add(new WheelBean("" + 2, "第二学期"));
        semesterWheel = (AbstractWheel) rootView.findViewById(R.id.spinnerwheel_semester);
        semesterWheel.setCyclic(false);
        semesterWheel.setVisibleItems(3);
        semesterWheel.setInterpolator(new AnticipateOvershootInterpolator());
        semesterAdapter = new WeekWheelAdapter(rootView.getContext());
        semesterAdapter.setItems(semesterList);
        semesterWheel.setViewAdapter(semesterAdapter);
        semesterWheel.setCurrentItem(currentSemester - 1);


        List<WheelBean> weekList = new ArrayList<>();
        // The course map is looked up by year, then by semester, giving one string per week.
        List<String> listWeek = AppUtils.courseMap.get(currentYear).get(currentSemester);
        for (int i = 0; i < listWeek.size(); i++) {
            // Week keys are 1-based and each label puts the week number before that week's string,
            // so list index 0 becomes key 1.
            weekList.add(new WheelBean(i + 1 + "", String.format("第%s周%s", i + 1, listWeek.get(i))));
        }
        weekWheel = (AbstractWheel) rootView.findViewById(R.id.spinnerwheel_week);
        weekWheel.setCyclic(false);
        weekWheel.setVisibleItems(3);
        weekWheel.setInterpolator(new AnticipateOvershootInterpolator());
        weekAdapter = new WeekWheelAdapter(rootView.getContext());
        weekAdapter.setItems(weekList);
        weekWheel.setViewAdapter(weekAdapter);
        // currentWeek is taken as 1-based, so week 1 selects index 0.
        weekWheel.setCurrentItem(currentWeek - 1);


        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            // -1 means no scroll has started yet, so a finish without a start changes nothing.
            int lastPosition = -1;

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                lastPosition = yearWheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Only a scroll that ends on a different year rebuilds the week wheel; e.g. moving
                // from index 0 to 1 loads the weeks of the second sorted year for the currently
                // shown semester and resets the week wheel to its first item.
                if (lastPosition != -1 && lastPosition != yearWheel.getCurrentItem()) {
                    List<WheelBean> weekList = new ArrayList<>();
                    int year = Integer.parseInt(yearAdapter.getKeyAt(yearWheel.getCurrentItem()));
                    int semester = semesterWheel.getCurrentItem() + 1;
                    List<String> listWeek = AppUtils.courseMap.get(year).get(semester);
                    for (int i = 0; i < listWeek.size(); i++) {
                        weekList.add(new WheelBean(i + 1 + "", String.format("第%s周%s", i + 1, listWeek.get(i))));
                    }
                    // A fresh adapter replaces both the week wheel's old one and the field, so
                    // onClick reads weeks from the new list.
                    weekWheel = (AbstractWheel) rootView.findViewById(R.id.spinnerwheel_week);
                    weekWheel.setCyclic(false);
                    weekWheel.setVisibleItems(3);
                    weekWheel.setInterpolator(new AnticipateOvershootInterpolator());
                    weekAdapter = new WeekWheelAdapter(rootView.getContext());
                    weekAdapter.setItems(weekList);
                    weekWheel.setViewAdapter(weekAdapter);
                    weekWheel.setCurrentItem(0);
                }
            }
        });
        semesterWheel.addScrollingListener(new OnWheelScrollListener() {
            int lastPosition = -1;

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                lastPosition = semesterWheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Same rebuild as for the year wheel, triggered when the semester position changes
                // and using the currently selected year.
                if (lastPosition != -1 && lastPosition != semesterWheel.getCurrentItem()) {
                    List<WheelBean> weekList = new ArrayList<>();
                    int year = Integer.parseInt(yearAdapter.getKeyAt(yearWheel.getCurrentItem()));
                    int semester = semesterWheel.getCurrentItem() + 1;
                    List<String> listWeek = AppUtils.courseMap.get(year).get(semester);
                    for (int i = 0; i < listWeek.size(); i++) {
                        weekList.add(new WheelBean(i + 1 + "", String.format("第%s周%s", i + 1, listWeek.get(i))));
                    }
                    weekWheel = (AbstractWheel) rootView.findViewById(R.id.spinnerwheel_week);
                    weekWheel.setCyclic(false);
                    weekWheel.setVisibleItems(3);
                    weekWheel.setInterpolator(new AnticipateOvershootInterpolator());
                    weekAdapter = new WeekWheelAdapter(rootView.getContext());
                    weekAdapter.setItems(weekList);
                    weekWheel.setViewAdapter(weekAdapter);
                    weekWheel.setCurrentItem(0);
                }
            }
        });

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

    /**
     * Callbacks carry 1-based semester and week numbers and the year key parsed as an int.
     */
    public interface WeekSelectListener {
        void onDismiss();

        void onWeekPicked(int year, int semester, int week);

        void onAllYearSelected();

        void onAllSemesterSelected(int year);

        void onAllWeekSelected(int year, int semester);
    }
}
