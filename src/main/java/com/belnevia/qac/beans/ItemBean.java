package com.belnevia.qac.beans;

import java.text.SimpleDateFormat;

/**
 * this class and its subclasses are used to store data of list items <br>
 * they all have date-format features<br>
 */
public abstract class ItemBean {
	/**
	 * Patterns used by the subclasses' formatTime. They use the default locale and time zone.
	 */
	protected SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy MM-dd");
	protected SimpleDateFormat mCurrentYearDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	protected SimpleDateFormat mCurrentDayDateFormat = new SimpleDateFormat("HH:mm");
}
