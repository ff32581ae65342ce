package com.jalneren.pillpopper.pageadapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalneren.pillpopper.Calendar;
import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Profile;

import java.util.ArrayList;
import java.util.Date;

/**
 * Pages three Calendar fragments for the day before, the focused day and the day after. They are
 * built once, but the page titles are worked out from the current date on every call.
 */
public class CalendarFragmentAdapter extends FragmentStatePagerAdapter {
	FragmentManager mFragmentManager;
	Fragment dayBefore;
	Fragment focusedDay;
	Fragment dayAfter;
	Profile profile;
	Integer intProfileId;
	Context context;
	Activity activity;
	Boolean blnEdit;
	/**
	 * This is static, so each new adapter overwrites the titles for every instance.
	 */
	private static String CONTENT[];
	
	ArrayList<Calendar> calendars;
	Date baseDate;

	public CalendarFragmentAdapter(FragmentManager fm, Context context, Activity activity, Date focusedDate) {
		super(fm);
		mFragmentManager = fm;
		this.context=context;
		this.activity=activity;
		CONTENT = context.getResources().getStringArray(R.array.array_Profiles);
		
		// Lets display calendars for the day before, the focused day, and the day after
		Date date1=(Date) focusedDate.clone();
		// setDate rolls over at month ends, so subtracting one on the 1st gives the last day of
		// the previous month.
		date1.setDate(date1.getDate()-1);
		this.dayBefore=new Calendar (this.context,this.activity,date1);
		Date date2=(Date) focusedDate.clone();
		this.focusedDay=new Calendar (this.context,this.activity,date2);
		Date date3=(Date) focusedDate.clone();
		date3.setDate(date3.getDate()+1);
		this.dayAfter=new Calendar (this.context,this.activity,date3);
		// Now put the 3 dates into an array list
		calendars=new ArrayList<Calendar>();
		calendars.add((Calendar)this.dayBefore);
		calendars.add((Calendar)this.focusedDay);
		calendars.add((Calendar)this.dayAfter);
		
		// We should setup a date object with todays date for base reference
		baseDate= new Date();			
	}
	
	/**
	 * Returns null when no fragment carries the tag built for this position.
	 */
	public Fragment getActiveFragment(ViewPager container, int position) {
		String name = makeFragmentName(container.getId(), position);
		return mFragmentManager.findFragmentByTag(name);
	}
 
	/**
	 * For view id 5 and index 2 this gives "android:switcher:5:2".
	 */
	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}


	/**
	 * Returns the same prebuilt instance on every call. Positions outside 0 to 2 throw
	 * IndexOutOfBoundsException.
	 */
	@Override
	public Fragment getItem(int position) {
		return calendars.get(position);
	}

	@Override
	public int getCount() {
		return calendars.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String strDate="";
		// Label the page as today, tomorrow or yesterday, otherwise show the formatted date

		// The modulo maps any non-negative position into the three-item list, so position 4 uses
		// index 1. Today is checked first and wins over the other labels.
		if (Utilities.isDateToday(calendars.get(position%calendars.size()).date))
			strDate=context.getResources().getString(R.string.cal_today);
		else if (Utilities.isDateTomorrow(calendars.get(position%calendars.size()).date))
			strDate=context.getResources().getString(R.string.cal_tomorrow);
		else if (Utilities.isDateYesterday(calendars.get(position%calendars.size()).date))
			strDate=context.getResources().getString(R.string.cal_yesterday);
		else
			strDate=Utilities.formatDate(calendars.get(position%calendars.size()).date);

		return strDate;
	}
}
