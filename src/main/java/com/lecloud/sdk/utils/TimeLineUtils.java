/*
 * Records labelled timestamps grouped by tag and prints them with each event's offset from the
 * first event of its tag. Tags keep their insertion order through the LinkedHashMap, and
 * getInstance offers a shared instance, although the public constructor also allows separate ones.
 */
package com.lecloud.sdk.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TimeLineUtils {

	private static TimeLineUtils instance;

	private LinkedHashMap<String, ArrayList<TimeLine>> eventMap;

	public TimeLineUtils() {
		eventMap = new LinkedHashMap<String, ArrayList<TimeLine>>();
	}

	public static synchronized TimeLineUtils getInstance() {
		if (instance == null) {
			instance = new TimeLineUtils();
		}
		return instance;
	}

	/**
	 * Returns the time from the first event to the one at index, or -1 when the list has fewer
	 * than two events.
	 */
	private Long getTimeLineEventTotal(ArrayList<TimeLine> events, int index) {
		if (null != events && events.size() > 1) {
			return events.get(index).getTime() - events.get(0).getTime();
		}

		return -1L;
	}

	/**
	 * time is unboxed into TimeLine's long field, so a null value throws.
	 */
	public void addTimeLineEvent(String tag, String label, Long time) {
		if (eventMap.containsKey(tag)) {
			ArrayList<TimeLine> tmpTimeLines = eventMap.get(tag);
			tmpTimeLines.add(new TimeLine(label, time));
		} else {
			ArrayList<TimeLine> tmpTimeLines = new ArrayList<TimeLine>();
			tmpTimeLines.add(new TimeLine(label, time));
			eventMap.put(tag, tmpTimeLines);
		}

	}

	public void clearAllTimeLine() {
		eventMap.clear();
	}

	/**
	 * Returns the live map itself, so changes made through it affect this instance.
	 */
	public LinkedHashMap<String, ArrayList<TimeLine>> getAllTimeLine() {
		return this.eventMap;
	}

	public String getAllTimeLineToString() {
		String result = "";
		for (String keytmp : eventMap.keySet()) {
			ArrayList<TimeLine> eventTmpLines = eventMap.get(keytmp);
			int size = eventTmpLines.size();
			for (int i = 0; i < size; i++) {
				// Each event prints as tag-->label-->time, and from the second event on a total
				// line follows, so times 100, 250 and 400 produce totals 150 and 300.
				result = result + keytmp + "-->"
						+ eventTmpLines.get(i).getLabel() + "-->"
						+ eventTmpLines.get(i).getTime() + "\r\n";
				if (i != 0) {
					Long total = getTimeLineEventTotal(eventTmpLines, i);
					if (total != -1L) {
						result = result + "total-->" + total + "\r\n";
					}
				}
			}
		}

		return result;
	}

	public ArrayList<TimeLine> getTimeLineEvent(String tag) {
		return eventMap.get(tag);
	}

	public class TimeLine {
		private String label;
		private long time;

		public TimeLine(String label, long time) {
			this.label = label;
			this.time = time;
		}

		public String getLabel() {
			return label;
		}

		public long getTime() {
			return time;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}
}
