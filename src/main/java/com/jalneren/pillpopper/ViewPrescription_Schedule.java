/*
 * Shows the dosing schedule of one prescription as a read-only tab. With a prescription id,
 * LoadData loads its Schedule and turns the stored ids into entries of string arrays. It also
 * ticks the weekday boxes and picks day-of-month or day-of-week text and the end-date display.
 * Last, it calls setLayouts to show only the rows that fit the repeat type. Without an id the tab
 * shows today's date for start and end and the first repeat entries.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Schedule;

import java.util.Date;

public class ViewPrescription_Schedule extends Fragment {

	/*************************************************************
	 * This page represents the View Prescription tab		 *
	 * contained within the ViewPrescription_Pager.			*
	 ************************************************************/
	
	View view; Context context;
	/**
	 * endDate uses epoch 0 to mean the schedule never ends.
	 */
	Date startDate; Date endDate;
	
	LinearLayout llRepeatOn;
	LinearLayout llRepeatOn1;
	LinearLayout llRepeatBy;
	LinearLayout llRepeatEvery;
	TextView lblRepeatEveryType;
	TextView txtDayOfMonth;
	TextView txtDayOfWeek;
	TextView txtStartDate;
	TextView txtEndDate;
	TextView txtNeverEnds;
	TextView rdEndDate;
	TextView txtRepeatEvery;
	TextView txtRepeatType;
	CheckBox chkSunday;
	CheckBox chkMonday;
	CheckBox chkTuesday;
	CheckBox chkWednesday;
	CheckBox chkThursday;
	CheckBox chkFriday;
	CheckBox chkSaturday;
	
	/**
	 * These values match the stored ids they are compared with: RADIO_* for toggleRadioButtons,
	 * REPEAT_BY_* for Repeat_By_Id, CHECKED for the weekday indicators and FREQUENCY_* for
	 * Repeat_Type_Id.
	 */
	static final int RADIO_NEVER_ENDS = 0;
	static final int RADIO_END_DATE = 1;
	static final int REPEAT_BY_DATE = 0;
	static final int REPEAT_BY_DAY = 1;
	static final int CHECKED = 1;
	static final int FREQUENCY_DAILY = 0;
	static final int FREQUENCY_WEEKLY = 1;
	static final int FREQUENCY_MONTHLY = 2;
	

	//Passed In
	Integer intPrescriptionId = -1;
	/**
	 * Set from the loaded schedule in LoadData.
	 */
	Integer intScheduleId = -1;
	
	/**
	 * The empty constructor, used when the system recreates the fragment, leaves intPrescriptionId
	 * at -1, so the tab shows defaults.
	 */
	public ViewPrescription_Schedule() { }
	public ViewPrescription_Schedule(Context context) { this.context = context; }
	public ViewPrescription_Schedule(Context context, Integer intPrescriptionId) {
		this.context = context;
		this.intPrescriptionId = intPrescriptionId;
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_rx_schedule, container, false);
		context = getActivity().getBaseContext(); //Used for DB

		llRepeatOn = (LinearLayout) view.findViewById(R.id.llRepeatOn);
		llRepeatOn1 = (LinearLayout) view.findViewById(R.id.llRepeatOn1);
		llRepeatBy = (LinearLayout) view.findViewById(R.id.llRepeatBy);
		llRepeatEvery = (LinearLayout) view.findViewById(R.id.llRepeatEvery);
		lblRepeatEveryType = (TextView) view.findViewById(R.id.lblRepeatEveryType);
		txtDayOfMonth = (TextView) view.findViewById(R.id.txtDayOfMonth);
		txtDayOfWeek = (TextView) view.findViewById(R.id.txtDayOfWeek);
		txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
		txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
		txtNeverEnds = (TextView) view.findViewById(R.id.txtNeverEnds);
		rdEndDate = (TextView) view.findViewById(R.id.rdEndDate);
		rdEndDate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				toggleRadioButtons(RADIO_END_DATE);
				txtEndDate.setEnabled(true);
				// An endDate of epoch 0 means no end, so it is replaced by the current date before
				// being shown.
				if (endDate.getTime() == 0)
				{
					endDate = new Date();
				}
				txtEndDate.setText(Utilities.formatDate(endDate));
			}
		});

		txtRepeatEvery = (TextView) view.findViewById(R.id.txtRepeatEvery);
		txtRepeatType = (TextView) view.findViewById(R.id.txtRepeatType);
		chkSunday = (CheckBox) view.findViewById(R.id.chkSunday);
		chkMonday = (CheckBox) view.findViewById(R.id.chkMonday);
		chkTuesday = (CheckBox) view.findViewById(R.id.chkTuesday);
		chkWednesday = (CheckBox) view.findViewById(R.id.chkWednesday);
		chkThursday = (CheckBox) view.findViewById(R.id.chkThursday);
		chkFriday = (CheckBox) view.findViewById(R.id.chkFriday);
		chkSaturday = (CheckBox) view.findViewById(R.id.chkSaturday);
		
		//Set Default Dates
		if(intPrescriptionId > -1) LoadData();
		else {
			setDefaultDates();
			// With no prescription, the first entry of repeats and of numbers is shown;
			// REPEAT_BY_DATE is 0, so it serves as that index here.
			txtRepeatType.setText(getResources().getStringArray(R.array.repeats)[REPEAT_BY_DATE]);
			txtRepeatEvery.setText(context.getResources().getStringArray(R.array.numbers)[REPEAT_BY_DATE]);
		}
		
		return view;
	}
	
	private void LoadData() {
		
		Schedule schedule = new Schedule(context);
		schedule.LoadByPrescriptionId(intPrescriptionId);
		
		intScheduleId = schedule.Schedule_Id;
		
		// Repeat_Type_Id indexes repeats and repeat_description, and Repeat_Frequency indexes
		// numbers, so each must lie within its array; for example a Repeat_Frequency of 2 shows
		// the third entry of numbers.
		txtRepeatType.setText(getResources().getStringArray(R.array.repeats)[schedule.Repeat_Type_Id]);
		lblRepeatEveryType.setText(context.getResources().getStringArray(R.array.repeat_description)[schedule.Repeat_Type_Id]);
		txtRepeatEvery.setText(context.getResources().getStringArray(R.array.numbers)[schedule.Repeat_Frequency]);
		
		chkSunday.setChecked(schedule.Sunday_Ind == CHECKED);
		chkMonday.setChecked(schedule.Monday_Ind == CHECKED);
		chkTuesday.setChecked(schedule.Tuesday_Ind == CHECKED);
		chkWednesday.setChecked(schedule.Wednesday_Ind == CHECKED);
		chkThursday.setChecked(schedule.Thursday_Ind == CHECKED);
		chkFriday.setChecked(schedule.Friday_Ind == CHECKED);
		chkSaturday.setChecked(schedule.Saturday_Ind == CHECKED);
		
		// Repeat_By_Id 0 shows the day of month; any other value shows the day of week.
		if(schedule.Repeat_By_Id == REPEAT_BY_DATE) {
			txtDayOfMonth.setVisibility(View.VISIBLE);
			txtDayOfWeek.setVisibility(View.GONE);
		} else {
			txtDayOfMonth.setVisibility(View.GONE);
			txtDayOfWeek.setVisibility(View.VISIBLE);
		}
		
		txtStartDate.setText(Utilities.formatDate(schedule.Start_Date));
		startDate = schedule.Start_Date;
		
		// An End_Date of epoch 0 shows the never-ends text and hides the end-date controls.
		// endDate is kept at 0 so that state is held, while the hidden text gets today's date.
		if(schedule.End_Date.getTime() == 0) {
			txtNeverEnds.setVisibility(View.VISIBLE);
			rdEndDate.setVisibility(View.GONE);
			txtEndDate.setVisibility(View.GONE);
			txtEndDate.setText(Utilities.formatDate(new Date()));
			endDate = new Date();
			endDate.setTime(0);
		}
		else {
			txtNeverEnds.setVisibility(View.GONE);
			rdEndDate.setVisibility(View.VISIBLE);
			txtEndDate.setVisibility(View.VISIBLE);
			txtEndDate.setText(Utilities.formatDate(schedule.End_Date));
			endDate = schedule.End_Date;
		}
		
		// Runs last, once the labels and checkboxes are set, and writes lblRepeatEveryType again
		// from the same id.
		setLayouts(schedule.Repeat_Type_Id);
	}
	
	/**
	 * Shows today for both start and end and gives endDate a nonzero time, so the end date is not
	 * read as never ending.
	 */
	private void setDefaultDates() {
		startDate = new Date();
		endDate = new Date();
		Date date = new Date();
		txtStartDate.setText(Utilities.formatDate(date));
		txtEndDate.setText(Utilities.formatDate(date));
	}
	
	/**
	 * Shows exactly one of the never-ends text and the end-date choice: RADIO_NEVER_ENDS shows the
	 * text, and any other value shows the choice.
	 */
	private void toggleRadioButtons(Integer intType) {
		if(intType == RADIO_NEVER_ENDS) {
			txtNeverEnds.setVisibility(View.VISIBLE);
			rdEndDate.setVisibility(View.GONE);
		}
		else {
			txtNeverEnds.setVisibility(View.GONE);
			rdEndDate.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Daily shows only "repeat every", weekly shows only the day checkboxes, and any other type
	 * (monthly) shows "repeat by" and "repeat every". intType also indexes repeat_description.
	 */
	private void setLayouts(int intType) {
		// For example, a Repeat_Type_Id of 2 (FREQUENCY_MONTHLY) falls to the last branch, as
		// would any value above 2.
		if(intType == FREQUENCY_DAILY) {
			llRepeatOn.setVisibility(View.GONE);
			llRepeatOn1.setVisibility(View.GONE);
			llRepeatBy.setVisibility(View.GONE);
			llRepeatEvery.setVisibility(View.VISIBLE);
		} else if(intType == FREQUENCY_WEEKLY) {
			llRepeatOn.setVisibility(View.VISIBLE);
			llRepeatOn1.setVisibility(View.VISIBLE);
			llRepeatBy.setVisibility(View.GONE);
			llRepeatEvery.setVisibility(View.GONE);
		} else {
			llRepeatOn.setVisibility(View.GONE);
			llRepeatOn1.setVisibility(View.GONE);
			llRepeatBy.setVisibility(View.VISIBLE);
			llRepeatEvery.setVisibility(View.VISIBLE);			
		}
		lblRepeatEveryType.setText(getResources().getStringArray(R.array.repeat_description)[intType]);
	}
}
