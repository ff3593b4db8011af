/*
 * Holds one reminder: a time whose hour and minute are used, a label, a flag per weekday, an
 * enabled flag and the database _id. Both constructors enable the reminder and all seven days.
 * getTimeToday turns the stored time into the next moment it falls due on an enabled weekday, and
 * isToday builds on it. equals compares only _id.
 */
package aba.giang.lib.data;

import android.provider.BaseColumns;

import hit.util.DebugLog;

import java.io.Serializable;
import java.util.Calendar;

import shake.reminder.TimeUtil;

public class Reminder implements Serializable,BaseColumns {
	private static final long serialVersionUID = 7304477898143785497L;
	/**
	 * Database row id, 0 until set_id is called.
	 */
	private long _id;
	private long time;
	private String label;
	private boolean sun;
	private boolean mon;
	private boolean tue;
	private boolean wed;
	private boolean thu;
	private boolean fri;
	private boolean sat;
	private boolean enable;

	/**
	 * initDay also sets enable to true.
	 */
	public Reminder(long time) {
		this.time = time;

		initDay();

	}
	
	public Reminder() {
		this.enable = true;
		this.time = 0;
		initDay();
	}

	private void initDay() {
		this.enable = true;
		this.sun = true;
		this.mon = true;
		this.tue = true;
		this.wed = true;
		this.thu = true;
		this.fri = true;
		this.sat = true;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	public boolean isSun() {
		return sun;
	}

	public void setSun(boolean sun) {
		this.sun = sun;
	}

	public boolean isMon() {
		return mon;
	}

	public void setMon(boolean mon) {
		this.mon = mon;
	}

	public boolean isTue() {
		return tue;
	}

	public void setTue(boolean tue) {
		this.tue = tue;
	}

	public boolean isWed() {
		return wed;
	}

	public void setWed(boolean wed) {
		this.wed = wed;
	}

	public boolean isThu() {
		return thu;
	}
	public boolean isFri() {
		return fri;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public void setThu(boolean thu) {
		this.thu = thu;
	}

	public boolean isSat() {
		return sat;
	}

	public void setSat(boolean sat) {
		this.sat = sat;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getTime() {
		return this.time;
	}
	
	/**
	 * Example: time 08:30, now Wednesday 09:00; today's 08:30 has passed, so one day is added,
	 * giving Thursday 08:30; with only Monday enabled the loop steps Fri, Sat, Sun, Mon and
	 * returns Monday 08:30. The first step is a fixed 24 hours of millis, while later steps are
	 * calendar days.
	 */
	public long getTimeToday(){
		Calendar calRemind = Calendar.getInstance();
		calRemind.setTimeInMillis(time);
		Calendar cal = Calendar.getInstance();
		
		long timeBuffer  = 0;
		
		cal.set(Calendar.HOUR_OF_DAY, calRemind.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, calRemind.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND, 0);
		if(cal.getTimeInMillis()>System.currentTimeMillis()){
			DebugLog.i("set inday do notthing");
		}else{
			DebugLog.i("set tomorow buffer 1 day");
			timeBuffer = 24L * 3600 * 1000;
		}
		DebugLog.i("time buffer: %d",timeBuffer);
		
		cal.setTimeInMillis(cal.getTimeInMillis() + timeBuffer);
		// Checks all seven weekdays; with none enabled it stops after seven steps, on the same
		// weekday one week later.
		for (int i = 0; i < 7 && !isDay(cal.get(Calendar.DAY_OF_WEEK)); i++) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		return cal.getTimeInMillis();
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isEnable() {
		return this.enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	@Override
	public boolean equals(Object o) {
		// A null or a non-Reminder argument throws inside the try and yields false.
		boolean equals = false;
		try{
			equals = this._id == Reminder.class.cast(o)._id;
		} catch(Exception e){
			
		}
		return equals;
	}

	public String getTimeFormat() {
		return TimeUtil.formatReminder(time);
	}

	/**
	 * Since getTimeToday already moves to an enabled weekday, this is false only when no weekday
	 * is enabled.
	 */
	public boolean isToday() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(getTimeToday());
		return isDay(cal.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK constants to the matching day flag.
	 */
	private boolean isDay(int dayOfWeek) {
		return (dayOfWeek == Calendar.SUNDAY && isSun()) || 
					(dayOfWeek == Calendar.MONDAY && isMon()) ||
					(dayOfWeek == Calendar.TUESDAY && isTue()) ||
					(dayOfWeek == Calendar.WEDNESDAY && isWed()) ||
					(dayOfWeek == Calendar.THURSDAY && isThu()) ||
					(dayOfWeek == Calendar.FRIDAY && isFri()) ||
					(dayOfWeek == Calendar.SATURDAY && isSat());
	}
}
