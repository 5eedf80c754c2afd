/*
 * Fills a calendar grid of at most 42 day cells from a list of DateEntity, marking each day with
 * an attendance icon drawn from CheckingBean records and highlighting a chosen day or range.
 * setData swaps in the days, the displayed year and month and the selection mode, and clears any
 * selection. setCheckings supplies the records and redraws. Tapping a cell updates
 * startPosition/endPosition according to the mode, notifies the host Context if it implements
 * OnDayClickListener, and redraws so getView repaints the highlight. Only cells whose date lies in
 * the displayed year and month get text, an icon, a click handler or highlighting.
 */
package com.evdalin.langyun_parent.activity.checkon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.util.DateUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.CheckingBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private Context context;

	private List<DateEntity> days;

	/**
	 * -1 means nothing is selected; mode 1 uses only startPosition, while mode 2 treats the pair
	 * as an inclusive range of grid positions.
	 */
	private int startPosition = -1;
	private int endPosition = -1;

	int year = DateUtils.getCurrentYear();
	int month = DateUtils.getCurrentMonth();
	
	/**
	 * 0 ignores taps, 1 selects one day, 2 selects a range; any other value also ignores taps and
	 * draws no highlight.
	 */
	int selectMode = 0;
	
	List<CheckingBean> checkings = new ArrayList<>();
	public interface OnDayClickListener {
		void onDayClick(int pos);
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setCheckings(List<CheckingBean> checkings) {
		this.checkings = checkings;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged itself, so the grid keeps its old cells until something
	 * else triggers a redraw.
	 */
	public void setData(List<DateEntity> days, int y, int m, int sm) {
		this.days = days;

		this.year = y;
		this.month = m;
		this.selectMode = sm;
		
		startPosition = -1;
		endPosition = -1;

	}

	public int getEndPosition() {
		return endPosition;
	}

	public CalendarAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Never reports more than 42 cells, so entries of days beyond index 41 are not shown.
		return days == null ? 0 : days.size() < 42 ? days.size() : 42;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// Each call inflates a fresh cell, so icons and colours never carry over from an earlier
		// cell and need no resetting.
		LinearLayout layout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.calendar_item_layout, null);

		final TextView tv_day = (TextView) layout
				.findViewById(R.id.calendar_item_tv_day);
		final RelativeLayout rl_layout = (RelativeLayout) layout.findViewById(R.id.rl_layout);
		final ImageView icon = (ImageView) layout.findViewById(R.id.calendar_tip);
		
		DateEntity d = days.get(position);

		// Weekend cells, matched by their week-name text, get their own colours; the today and
		// selection styling further down overrides them.
		if (TextUtils.equals("周六", d.weekName) || TextUtils.equals("周日", d.weekName)) {
			
			rl_layout.setBackgroundColor(context.getResources().getColor(
					R.color.sign));
			tv_day.setTextColor(context.getResources().getColor(
					R.color.weekend_day_txt));
		} else {
			rl_layout.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			tv_day.setTextColor(context.getResources().getColor(
					R.color.colBlack2_999999));
		}

		// Days from neighbouring months keep an empty label, no icon and no click handler.
		if (d.year == year && d.month == month) {
			tv_day.setText("" + d.day);

			List<Integer> checkingDate = new ArrayList<>();
			
			if (checkings != null && checkings.size() > 0) {
				boolean isSigned = false;
				for (int i = 0; i < checkings.size(); i++) {
					// Each record's date must parse with the "yyyy-MM-dd HH:mm:ss" pattern, and
					// only its day of month is kept, so a record whose day part is 07 matches the
					// cell for day 7 by number alone.
					int day = Integer.parseInt(formatDay(parseDate(checkings.get(i).getDate())));
					checkingDate.add(day);
					
					if (d.day == day) {
						
						// Concatenating with an empty string gives the type's text form; a
						// matching record whose type is not 1, 2 or 3 sets no icon and leaves
						// isSigned false.
						String type = checkings.get(i).getType() + "";
						if (type.equals("1")) {
							icon.setImageResource(R.mipmap.sign_chuqin);
							isSigned = true;
						}
						if (type.equals("2")) {
							icon.setImageResource(R.mipmap.sign_shijia);
							isSigned = true;
						}
						if (type.equals("3")) {
							icon.setImageResource(R.mipmap.sign_bing);
							isSigned = true;
						}
					}
					
				}
				
				// A cell with no recognised record gets the absent icon if it lies before today;
				// the same icon is set once for each record whose day differs, with the same
				// result.
				for (int i = 0; i < checkingDate.size(); i++) {
					
					
					if (d.day != checkingDate.get(i) && !isSigned) {
						
						// Zero padding keeps the numbers ordered, e.g. month 3 and day 5 become
						// "03" and "05"; the strict less-than leaves today itself unmarked.
						String selectDate = "" + d.year
								+ (d.month < 10 ? ("0" + d.month) : d.month)
								+ (d.day < 10 ? ("0" + d.day) : d.day);
						String currentDate = "" + DateUtils.getCurrentYear()
								+ (DateUtils.getCurrentMonth() < 10 ? ("0" + DateUtils
										.getCurrentMonth()) : DateUtils
										.getCurrentMonth())
										+ (DateUtils.getCurrentDay() < 10 ? ("0" + DateUtils
												.getCurrentDay()) : DateUtils
												.getCurrentDay());
						// dates compared as yyyyMMdd numbers
						if (Integer.parseInt(selectDate) < Integer
								.parseInt(currentDate)) {
							
							icon.setImageResource(R.mipmap.sign_queqin);
							
						}
					}
				}
			}else{
				// With no records at all, every past day of the displayed month gets the absent
				// icon.
				String selectDate = "" + d.year
						+ (d.month < 10 ? ("0" + d.month) : d.month)
						+ (d.day < 10 ? ("0" + d.day) : d.day);
				String currentDate = "" + DateUtils.getCurrentYear()
						+ (DateUtils.getCurrentMonth() < 10 ? ("0" + DateUtils
								.getCurrentMonth()) : DateUtils
								.getCurrentMonth())
								+ (DateUtils.getCurrentDay() < 10 ? ("0" + DateUtils
										.getCurrentDay()) : DateUtils
										.getCurrentDay());
				// dates compared as yyyyMMdd numbers
				if (Integer.parseInt(selectDate) < Integer
						.parseInt(currentDate)) {
					
					icon.setImageResource(R.mipmap.sign_queqin);
					
				}
			}
			
			rl_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectMode == 0) {
						return;
					}
					if (selectMode == 1) {
						if (context instanceof OnDayClickListener) {
							((OnDayClickListener) context).onDayClick(position);
						}
						
						startPosition = position;
						notifyDataSetChanged();
						return;
					}
					if (selectMode != 2) {
						return;
					}
					
					if (context instanceof OnDayClickListener) {
						((OnDayClickListener) context).onDayClick(position);
					}
					// A tap starts a new single-day range if nothing is selected or a wider range
					// already exists; e.g. tapping 10 gives 10..10, then 14 gives 10..14, then 3
					// restarts at 3..3. Tapping the lone selected day again returns early without
					// a redraw.
					if (startPosition == -1 || startPosition != endPosition) {
						startPosition = position;
						endPosition = position;
					} else {
						if (position == startPosition) {
							return;
						} else if (position < startPosition) {
							startPosition = position;
						} else {
							endPosition = position;
						}
					}
					
					
					
					notifyDataSetChanged();
				}
				

			});

			// Applied after the weekend colours so today wins, but the selection colours below can
			// still replace it.
			if (d.isCurrentMonth && d.isToday) {
				tv_day.setTextColor(Color.parseColor("#FF8a65"));
				rl_layout.setBackgroundColor(Color.parseColor("#FFEDEB"));
			}

			if (selectMode == 1) {
				
				if (startPosition != -1 && position == startPosition) {
					
					tv_day.
							setBackgroundColor(context.getResources().getColor(R.color.leave));
					rl_layout.
							setBackgroundColor(context.getResources().getColor(R.color.leave));
					tv_day.setTextColor(context.getResources().getColor(
							R.color.white));
				}
			}else if (selectMode == 2) {
				// Both ends are inclusive, and since a later tap only ever moves endPosition
				// forward, startPosition never exceeds endPosition.
				if (startPosition != -1 && position >= startPosition
						&& position <= endPosition) {
					
					
					tv_day.
							setBackgroundColor(context.getResources().getColor(R.color.leave));
					rl_layout.
							setBackgroundColor(context.getResources().getColor(R.color.leave));
					tv_day.setTextColor(context.getResources().getColor(
							R.color.white));
				}
			}

		}

		return layout;
	}
	
	/**
	 * Returns null if the string is missing or does not match the pattern.
	 */
	private Date parseDate(String dt) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(dt);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Gives a two-digit day of month, e.g. "07", which the caller turns back into a number.
	 */
	private String formatDay(Date dt) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		return sdf.format(dt);
	}

}
