package com.yc.pedometer.info;

/***
 * 运动数据info (运动时间)
 */
public class SportsTimeInfo {
	/**日期*/
	public String calendar;
	/**运动时间*/
	public int sportsTime;
	
	/**
	 * Fields stay null and 0 until the setters are called.
	 */
	public SportsTimeInfo() {
		super();
	}

	/**
	 * calendar is stored as given, with no parsing or format check.
	 */
	public SportsTimeInfo(String calendar, int sportsTime) {
		super();
		setCalendar(calendar);
		setSportsTime(sportsTime);
	
	}

	public String getCalendar() {
		return calendar;
	}

	public int getSportsTime() {
		return sportsTime;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	public void setSportsTime(int sportsTime) {
		this.sportsTime = sportsTime;
	}

	
}
