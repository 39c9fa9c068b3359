package com.yc.pedometer.info;

/**
 * 指定日期的跳绳数据
 */
public class SkipDayInfo {

	/**
	 * Start and end times are set only by the six-argument constructor; the four-argument one
	 * leaves them at 0.
	 */
	private int startTime;
	private int endTime;
	private String calendar;
	private int useTime;
	private int count;
	private int calories;

	
	public SkipDayInfo() {
		super();
	}

	/**
	 * For records with no start or end time; both stay 0, so a 0 value means "not given" rather
	 * than midnight.
	 */
	public SkipDayInfo( String calendar,
			int useTime,int count,int calories) {
		super();
		setCalendar(calendar);
		setUseTime(useTime);	
		setCount(count); 
		setCalories(calories);
	}

	/**
	 * No check is made that endTime is after startTime or that useTime matches their difference.
	 */
	public SkipDayInfo( String calendar,
			int startTime, int endTime, int useTime,int count,int calories) {
		super();
		setCalendar(calendar);
		setStartTime(startTime);
		setEndTime(endTime);
		setUseTime(useTime);
		setCount(count); 
		setCalories(calories);
	}

	public String getCalendar() {
		return calendar;
	}

	public int getCalories() {
		return calories;
	}

	public int getCount() {
		return count;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getUseTime() {
		return useTime;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setCount(int count) {
		this.count = count;

	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}



}
