/*
 * Lists reminders in a tab through a Reminder_Adapter, built for one schedule id or, when the id
 * is -1, without one. onCreateView binds the list and calls Refresh. The first non-null set of
 * reminders an adapter holds is copied into the fragment. Every later Refresh then gives the new
 * adapter a copy of that saved set instead of the set it loaded itself.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.listadapters.Reminder_Adapter;

import java.util.Date;

public class ViewPrescription_Reminder extends Fragment {
	
	/*************************************************************
	 * This page represents the View Prescription tab		 	 *
	 * contained within the ViewPrescription_Pager.			 	*
	 ************************************************************/
	
	View view; Context context; Date time;
	ListView lstReminders;
	/**
	 * Stays null until an adapter yields a non-null array; clone copies only the array, so both
	 * copies share the same Reminder objects.
	 */
	Reminder[] reminders = null;

	//Passed In
	Integer intScheduleId = -1;
	
	public ViewPrescription_Reminder() { }
	public ViewPrescription_Reminder(Context context) { this.context = context; }
	public ViewPrescription_Reminder(Context context, Integer intScheduleId) {
		this.context = context;
		this.intScheduleId = intScheduleId;
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_rx_reminders, container, false);
		context = getActivity().getBaseContext(); //Used for DB

		lstReminders = (ListView) view.findViewById(R.id.lstReminders);
		
		Refresh();
		
		return view;
	}
	
	public void Refresh() {
		Reminder_Adapter reminderAdapter;
		
		if(intScheduleId == -1) reminderAdapter = new Reminder_Adapter(context, getActivity(), true);
		else reminderAdapter = new Reminder_Adapter(context, getActivity(), intScheduleId, true);
		
		//Reuse the saved reminders, or keep a copy of the freshly loaded ones
		if(reminders != null) reminderAdapter.reminders = reminders.clone();
		else if(reminderAdapter.reminders != null) reminders = reminderAdapter.reminders.clone();
		
		lstReminders.setAdapter(reminderAdapter);
	}
}
