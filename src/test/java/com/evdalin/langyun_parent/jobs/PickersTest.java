/*
 * Tests the picker dialogs the screens open, checking that each hands its listener the value
 * chosen on its wheels or boxes. Each test shows a picker over a bare host activity, moves a wheel
 * or clicks a box, presses the confirm view, and reads what the listener added to the shared list.
 * The main looper has to be idled after a picker is shown so its views exist, and again after a
 * click so the callbacks run before the assert.
 */
package com.evdalin.langyun_parent.jobs;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.datamanager.entity.WheelBean;
import com.evdalin.langyun_parent.fragment.SelfDialog.HourSelectFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.RsLevel3SelectFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.TimeSelectFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.TypeSelectFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.WeekSelectFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pickers the screens open (date and wheel are in MeJobsTest): each hands back what was picked. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * A fresh plain activity per test, used only as the window the pickers attach to.
     */
    private Activity host;
    /**
     * Listeners append here in call order; JUnit makes a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AbstractWheel wheel(int id) {
        // Idling first lets the picker's pending show finish, so the wheel is in the view tree
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (AbstractWheel) host.findViewById(id);
    }

    private void click(int id) {
        host.findViewById(id).performClick();
        // Runs whatever the click posted, such as the listener call and the dismiss, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typePicker() {
        List<WheelBean> types = Arrays.asList(new WheelBean("父亲", "父亲"), new WheelBean("母亲", "母亲"), new WheelBean("祖父", "祖父"));
        TypeSelectFragment.show(host, types, types.get(0), new TypeSelectFragment.TypeSelectListener() {
            public void onDismiss() {
                picked.add("dismiss");
            }

            public void onTypeSelected(WheelBean bean) {
                picked.add(bean.getValue());
            }
        });
        // Index 2 is the third bean, so the expected value is "祖父" and not the initial selection
        // at index 0.
        wheel(R.id.spinnerwheel).setCurrentItem(2);
        click(R.id.tv_ok);
        assertEquals("祖父", picked.get(0));
    }

    @Test
    public void hourPicker() {
        HourSelectFragment.Listener listener = new HourSelectFragment.Listener() {
            public void onAllHour() {
                picked.add("allHour");
            }

            public void onAllMinute(int hour) {
                picked.add("allMinute " + hour);
            }

            public void onConfirm(int hour, int minute) {
                picked.add(hour + ":" + minute);
            }

            public void onDismissed() {
            }
        };
        HourSelectFragment.show(host, 8, 30, listener);
        // The hour wheel's index is the hour itself: index 14 makes onAllMinute report 14.
        wheel(R.id.spinnerwheel_hour).setCurrentItem(14);
        click(R.id.tv_allMinute);
        assertEquals("allMinute 14", picked.get(0));
        // A second picker starts again from 8:30, so only the minute wheel changes here.
        HourSelectFragment.show(host, 8, 30, listener);
        wheel(R.id.spinnerwheel_minute).setCurrentItem(45);
        click(R.id.tv_ok);
        // The last entry is checked because the first run's "allMinute 14" is still in the list;
        // minute index 45 with hour 8 gives "8:45".
        assertEquals("8:45", picked.get(picked.size() - 1));
    }

    @Test
    public void yearMonthPicker() {
        TimeSelectFragment.show(host, 2015, 3, new TimeSelectFragment.Listener() {
            public void onAllYear() {
                picked.add("allYear");
            }

            public void onAllMonth(int year) {
                picked.add("allMonth " + year);
            }

            public void onConfirm(int year, int month) {
                picked.add(year + "-" + month);
            }

            public void onDismissed() {
            }
        });
        // Month indexes start at month 1: index 10 is reported as 11, and the year stays at the
        // 2015 it was shown with.
        wheel(R.id.spinnerwheel_month).setCurrentItem(10);
        click(R.id.tv_ok);
        assertEquals("2015-11", picked.get(0));
    }

    @Test
    public void schoolWeekPickerStartsAtThisWeek() throws Exception {
        // 学年表与首页（MainActivity）算出的一样
        Method build = MainActivity.class.getDeclaredMethod("buildCourseMap", List.class, Calendar.class);
        // buildCourseMap is private, so reflection is needed to reach it.
        build.setAccessible(true);
        // A null receiver works only because the method is static; the AppUtils counters passed to
        // the picker below are read after this call.
        build.invoke(null, new ArrayList<>(), Calendar.getInstance());
        WeekSelectFragment.show(host, AppUtils.loadedCount, AppUtils.totalCount, AppUtils.selectedChildIndex,
                new WeekSelectFragment.WeekSelectListener() {
                    public void onDismiss() {
                    }

                    public void onWeekPicked(int year, int semester, int week) {
                        picked.add(year + "/" + semester + "/" + week);
                    }

                    public void onAllYearSelected() {
                    }

                    public void onAllSemesterSelected(int year) {
                    }

                    public void onAllWeekSelected(int year, int semester) {
                    }
                });
        // The extra idle shows the picker first, because click() only idles after clicking.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.tv_ok);
        // With no wheel moved, confirm must report the same year, semester and week the picker was
        // opened on.
        assertEquals(AppUtils.loadedCount + "/" + AppUtils.totalCount + "/" + AppUtils.selectedChildIndex, picked.get(0));
    }

    @Test
    public void levelPickerKeepsTheClickOrder() {
        RsLevel3SelectFragment.show(host, "", new RsLevel3SelectFragment.Listener() {
            public void onConfirm(String levels) {
                picked.add(levels);
            }

            public void onDismiss() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) host.findViewById(R.id.cbx_2)).performClick();
        ((TextView) host.findViewById(R.id.cbx_0)).performClick();
        click(R.id.btn_ok);
        assertEquals("31", picked.get(0));
    }
}
