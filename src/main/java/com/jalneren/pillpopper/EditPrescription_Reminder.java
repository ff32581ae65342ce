/*
 * Shows a prescription's reminder times in a list and lets the user add one through a time picker.
 * The reminders array is the page's working copy. Refresh builds a Reminder_Adapter for the
 * schedule id, or without one when the id is -1. It then either pushes the working copy into the
 * adapter or, on first load, takes a copy of what the adapter loaded. Adding a time grows the
 * array by one and calls Refresh; the editing pager later reads lstReminders and reminders when
 * saving.
 */
package com.jalneren.pillpopper;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;

import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.listadapters.Reminder_Adapter;

import java.util.Date;

public class EditPrescription_Reminder extends Fragment {
	ListView lstReminders;
	Button btnAddReminder;
	Context context;
	Activity activity;
	/**
	 * -1 means no schedule yet, so Refresh builds the adapter without an id.
	 */
	Integer intScheduleId = -1;
	/**
	 * Stays null until the adapter supplies reminders or the user adds one.
	 */
	Reminder[] reminders = null;
	Date time;
	View view;

	public EditPrescription_Reminder() {
	}

	public EditPrescription_Reminder(Context context) {
		super();
		this.context = context;
		this.activity = this.getActivity();
	}

	public EditPrescription_Reminder(Context context, Integer intScheduleId) {
		super();
		this.context = context;
		this.activity = this.getActivity();
		this.intScheduleId = intScheduleId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edit_rx_reminders, container, false);

		btnAddReminder = (Button) view.findViewById(R.id.btnAddReminder);
		btnAddReminder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayTimePickerDialog();
			}
		});

		lstReminders = (ListView) view.findViewById(R.id.lstReminders);

		this.Refresh();
		return view;
	}

	/**
	 * Copies the elements before and after the index into an array one shorter, so removing index
	 * 1 from four reminders keeps originals 0, 2 and 3. The index must lie within the array, and
	 * an empty array fails when the result is sized at -1.
	 */
	public static Reminder[] removeElement(Reminder[] original, int element) {
		Reminder[] n = new Reminder[original.length - 1];

		System.arraycopy(original, 0, n, 0, element);
		System.arraycopy(original, element + 1, n, element, original.length
				- element - 1);

		return n;
	}

	public void Refresh() {
		Reminder_Adapter reminderAdapter;
		if (intScheduleId == -1) {

			reminderAdapter = new Reminder_Adapter(context, this.activity,
					false);
		} else {

			reminderAdapter = new Reminder_Adapter(context, this.activity,
					intScheduleId, false);
		}
		// Once this page holds its own copy, that copy takes precedence over what the adapter
		// loads, so added reminders survive each rebuild.
		if (reminders != null) {
			reminderAdapter.reminders = reminders.clone();
		} else {
			if (reminderAdapter.reminders != null) {
				reminders = reminderAdapter.reminders.clone();
			}
		}
		lstReminders.setAdapter(reminderAdapter);

	}

	public void displayTimePickerDialog() {
		// The picker opens at the current hour and minute; the chosen time keeps today's date and
		// the current seconds.
		time = new Date();

		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			// Stops a repeated onTimeSet call for the same dialog from adding a second reminder.
			boolean fired = false;

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (!fired) {
					time.setHours(hourOfDay);
					time.setMinutes(minute);
					Reminder _reminder = new Reminder(context);
					_reminder.Reminder_Time = time;
					Reminder[] _reminders;
					if (reminders != null) {
						// Grows the array by one: two existing reminders give a three-slot array
						// with the new one at index 2.
						_reminders = new Reminder[reminders.length + 1];
						// copy the old values
						for (int i = 0; i < reminders.length; i++) {
							_reminders[i] = reminders[i];
						}
						// add the new value
						_reminders[reminders.length] = _reminder;
					} else {
						_reminders = new Reminder[] { _reminder };
					}
					reminders = _reminders.clone();
					fired = true;
					Refresh();
				}
			}
		};

		// create a new dialog
		TimePickerDialog dialog = new TimePickerDialog(context,
				mTimeSetListener, time.getHours(), time.getMinutes(), false);

		// show the dialog
		dialog.show();
	}

}
