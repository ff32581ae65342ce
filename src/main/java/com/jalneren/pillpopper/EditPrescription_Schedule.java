package com.jalneren.pillpopper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Schedule;

import java.util.Date;

/**
 * Edit tab for a prescription's repeat schedule and start and end dates. EditPrescription_Pager's
 * Save reads its widgets, dates and intScheduleId.
 */
public class EditPrescription_Schedule extends Fragment {

	/*************************************************************
	 * This page represents the Edit Schedule tab			 *
	 * contained within the EditPrescription_Pager.		*
	 ************************************************************/

	View view; Context context;
	Date startDate; Date endDate;

	LinearLayout llRepeatOn;
	LinearLayout llRepeatOn1;
	LinearLayout llRepeatBy;
	LinearLayout llRepeatEvery;
	TextView lblRepeatEveryType;
	Spinner spnRepeatType;
	Spinner spnRepeatEvery;
	RadioButton rdDayOfWeek;
	Button btnStartDate;
	Button btnEndDate;
	RadioButton rdNeverEnds;
	RadioButton rdEndDate;
	CheckBox chkSunday;
	CheckBox chkMonday;
	CheckBox chkTuesday;
	CheckBox chkWednesday;
	CheckBox chkThursday;
	CheckBox chkFriday;
	CheckBox chkSaturday;

	static final int REPEAT_BY_DAY = 1;
	static final int CHECKED = 1;
	static final int FREQUENCY_DAILY = 0;
	static final int FREQUENCY_WEEKLY = 1;

	//Passed In
	Integer intPrescriptionId = -1;
	/**
	 * -1 for a new schedule, so Save inserts it; otherwise the loaded schedule's id.
	 */
	Integer intScheduleId = -1;

	public EditPrescription_Schedule() { }
	public EditPrescription_Schedule(Context context, Integer intPrescriptionId) {
		this.context = context;
		this.intPrescriptionId = intPrescriptionId;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edit_rx_schedule, container, false);
		context = getActivity().getBaseContext(); //Used for DB

		llRepeatOn = (LinearLayout) view.findViewById(R.id.llRepeatOn);
		llRepeatOn1 = (LinearLayout) view.findViewById(R.id.llRepeatOn1);
		llRepeatBy = (LinearLayout) view.findViewById(R.id.llRepeatBy);
		llRepeatEvery = (LinearLayout) view.findViewById(R.id.llRepeatEvery);
		lblRepeatEveryType = (TextView) view.findViewById(R.id.lblRepeatEveryType);
		spnRepeatType = (Spinner) view.findViewById(R.id.spnRepeatType);
		// The position is the repeat type: 0 daily, 1 weekly, 2 monthly.
		spnRepeatType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				setLayouts(position);
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
		spnRepeatEvery = (Spinner) view.findViewById(R.id.spnRepeatEvery);
		rdDayOfWeek = (RadioButton) view.findViewById(R.id.rdDayOfWeek);
		btnStartDate = (Button) view.findViewById(R.id.btnStartDate);
		btnStartDate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				displayDatePickerDialog(startDate, btnStartDate);
			}
		});
		btnEndDate = (Button) view.findViewById(R.id.btnEndDate);
		btnEndDate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				displayDatePickerDialog(endDate, btnEndDate);
			}
		});
		rdNeverEnds = (RadioButton) view.findViewById(R.id.rdNeverEnds);
		rdNeverEnds.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				btnEndDate.setEnabled(false);
			}
		});
		rdEndDate = (RadioButton) view.findViewById(R.id.rdEndDate);
		// An endDate of time 0 stands for "never ends", so choosing an end date replaces it with
		// now.
		rdEndDate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				btnEndDate.setEnabled(true);
				if (endDate.getTime() == 0)
				{
					endDate = new Date();
				}
				btnEndDate.setText(Utilities.formatDate(endDate));
			}
		});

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
			setLayouts(FREQUENCY_DAILY);
		}

		return view;
	}

	private void LoadData() {

		Schedule schedule = new Schedule(context);
		schedule.LoadByPrescriptionId(intPrescriptionId);

		intScheduleId = schedule.Schedule_Id;

		// Repeat_Type_Id and Repeat_Frequency are the spinner positions.
		spnRepeatType.setSelection(schedule.Repeat_Type_Id);
		spnRepeatEvery.setSelection(schedule.Repeat_Frequency);

		chkSunday.setChecked(schedule.Sunday_Ind == CHECKED);
		chkMonday.setChecked(schedule.Monday_Ind == CHECKED);
		chkTuesday.setChecked(schedule.Tuesday_Ind == CHECKED);
		chkWednesday.setChecked(schedule.Wednesday_Ind == CHECKED);
		chkThursday.setChecked(schedule.Thursday_Ind == CHECKED);
		chkFriday.setChecked(schedule.Friday_Ind == CHECKED);
		chkSaturday.setChecked(schedule.Saturday_Ind == CHECKED);

		// The layout checks "day of month" by default.
		if(schedule.Repeat_By_Id == REPEAT_BY_DAY) rdDayOfWeek.setChecked(true);

		startDate = schedule.Start_Date;
		btnStartDate.setText(Utilities.formatDate(startDate));

		// An End_Date of time 0 means the schedule never ends ("never ends" is checked by
		// default). endDate is kept at 0 so the end-date click handler swaps in now.
		endDate = schedule.End_Date;
		if(endDate.getTime() == 0) {
			btnEndDate.setText(Utilities.formatDate(new Date()));
		}
		else {
			rdEndDate.setChecked(true);
			btnEndDate.setEnabled(true);
			btnEndDate.setText(Utilities.formatDate(endDate));
		}

		setLayouts(schedule.Repeat_Type_Id);
	}

	/**
	 * A new schedule starts at the beginning of today (00:00), so SqlBuilder, which keeps a
	 * schedule only from its Start_Date on and counts whole days from it, includes today. It
	 * never ends.
	 */
	private void setDefaultDates() {
		startDate = new Date();
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);
		// setSeconds keeps the milliseconds, so they are dropped as well.
		startDate.setTime(startDate.getTime() - (startDate.getTime() % 1000));
		endDate = new Date();
		endDate.setTime(0);
		btnStartDate.setText(Utilities.formatDate(startDate));
		btnEndDate.setText(Utilities.formatDate(new Date()));
	}

	/**
	 * Only the calendar day of the given date changes; its time of day is kept.
	 */
	private void displayDatePickerDialog(final Date date, final Button button) {
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				date.setYear(year - 1900);
				date.setMonth(monthOfYear);
				date.setDate(dayOfMonth);
				button.setText(Utilities.formatDate(date));
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener,
				date.getYear() + 1900, date.getMonth(), date.getDate());
		dialog.show();
	}

	/**
	 * Daily shows only "repeat every", weekly shows only the day checkboxes, and any other type
	 * (monthly) shows "repeat by" and "repeat every". intType also indexes repeat_description.
	 */
	private void setLayouts(int intType) {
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
