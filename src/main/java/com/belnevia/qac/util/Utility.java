/*
 * Small static helpers: a null-or-empty string test, a check for an active connected network, and
 * tests of whether a millisecond timestamp falls on the current day or year, read in the default
 * time zone.
 */
package com.belnevia.qac.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Locale;

public class Utility {
    public static boolean isStringNullOrEmpty(String inputString) {
        if ((inputString == null) || (inputString.length() == 0)) { return true; }
        return false;
    }

    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no connectivity service, the device counts as offline.
        if (cm == null) { return false; }
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // Having an active network is not enough; it must also report being connected.
        if (netinfo != null && netinfo.isConnected()) { return true; }
        return false;
    }
    
    public static boolean isSameDay(long timeStamp) {
		Calendar calendarItem = Calendar.getInstance(Locale.getDefault());
		Calendar calendarNow = Calendar.getInstance(Locale.getDefault());
		
		calendarItem.setTimeInMillis(timeStamp);
		calendarNow.setTimeInMillis(System.currentTimeMillis());
		
		// All three fields are compared, since the same day of the month recurs every month and
		// the same month recurs every year.
		return calendarItem.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)
				&& calendarItem.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)
				&& calendarItem.get(Calendar.DAY_OF_MONTH) == calendarNow.get(Calendar.DAY_OF_MONTH);
	}
    
    public static boolean isSameYear(long timeStamp) {
		Calendar calendarItem = Calendar.getInstance(Locale.getDefault());
		Calendar calendarNow = Calendar.getInstance(Locale.getDefault());
		
		calendarItem.setTimeInMillis(timeStamp);
		calendarNow.setTimeInMillis(System.currentTimeMillis());
		
		// Only the calendar year counts. For example, a timestamp from the first of January
		// matches any later day in that year.
		return calendarItem.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR);
	}
}
