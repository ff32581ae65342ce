/*
 * Shows the stock and refill settings of one prescription as a read-only tab and lets the user
 * record a refill. onCreateView binds the views and wires the refill button. With an id it loads
 * the prescription through Refresh; with no id it only shows today's date as the expiration. A
 * refill changes the Prescription held in rx, stores it with Update and calls Refresh, which loads
 * the record again by id and rewrites every field.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Prescription;

import java.util.Date;

public class ViewPrescription_Inventory extends Fragment {
	
	/*************************************************************
	 * This page represents the View Prescription tab		 *
	 * contained within the ViewPrescription_Pager.			*
	 ************************************************************/
	
	View view; Context context; Prescription rx;
	/**
	 * date starts as now and is replaced by the loaded expiration date; lngDate holds epoch
	 * milliseconds only on the default-date path.
	 */
	Date date; Long lngDate;
	
	TextView txtRefillsRemaining;
	TextView txtRefillsUsed;
	TextView txtUnitsPerRefill;
	TextView txtMedicationUnit;
	TextView txtUnitsPerDose;
	TextView txtTotalUnits;
	TextView txtExpirationDate;
	TextView txtTrackInventory;
	TextView txtRefillReminder;
	TextView txtReminderQty;
	LinearLayout llRefill;
	Button btnRefill;
	
	/**
	 * Value of Reminder_Ind that makes the refill row visible.
	 */
	static final int CHECKED = 1;	

	//Passed In
	Integer intPrescriptionId = -1;
	
	/**
	 * When the system recreates this fragment it uses the empty constructor, so intPrescriptionId
	 * stays -1 and the tab shows only a default date.
	 */
	public ViewPrescription_Inventory() { }
	public ViewPrescription_Inventory(Context context) { this.context = context; }
	public ViewPrescription_Inventory(Context context, Integer intPrescriptionId) {
		this.context = context;
		this.intPrescriptionId = intPrescriptionId;
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_rx_inventory, container, false);
		// Replaces any context passed to a constructor, so all database reads use the activity's
		// base context.
		context = getActivity().getBaseContext(); //Used for DB

		btnRefill = (Button) view.findViewById(R.id.btnRefill);
		
		txtRefillsRemaining = (TextView) view.findViewById(R.id.txtRefillsRemaining);
		txtRefillsUsed = (TextView) view.findViewById(R.id.txtRefillsUsed);
		txtUnitsPerRefill = (TextView) view.findViewById(R.id.txtUnitsPerRefill);
		txtMedicationUnit = (TextView) view.findViewById(R.id.txtMedicationUnit);
		txtUnitsPerDose = (TextView) view.findViewById(R.id.txtUnitsPerDose);
		txtTotalUnits = (TextView) view.findViewById(R.id.txtTotalUnits);
		llRefill = (LinearLayout) view.findViewById(R.id.llRefill);
		
		txtExpirationDate = (TextView) view.findViewById(R.id.txtExpirationDate);
		txtTrackInventory = (TextView) view.findViewById(R.id.txtTrackInventory);
		txtRefillReminder = (TextView) view.findViewById(R.id.txtRefillReminder);
		txtReminderQty = (TextView) view.findViewById(R.id.txtReminderQty);

		date = new Date();
		
		// rx is assigned only in Refresh, so a refill works only after a prescription was loaded.
		// Once no refills remain it does nothing. Example: 10 units, 30 per refill, 1 used and 3
		// remaining become 40 units, 2 used and 2 remaining.
		btnRefill.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			if (rx.Refills_Remaining <= 0) return;
			
			//Increment the refill numbers
			rx.Total_Units += rx.Units_Per_Refill;
			rx.Refills_Used++;
			rx.Refills_Remaining--;
			
			// Saves the changed counts before Refresh, because Refresh discards rx and loads the
			// prescription again by id; without the save the screen would show the old values.
			rx.Update(false);
			
			//Refresh page to show new values
			Refresh();
			
		}});
		
		//Set Default Dates
		if(intPrescriptionId > -1) Refresh();
		else setDefaultDate();
		
		return view;
	}
	
	private void setDefaultDate() {
		lngDate = date.getTime();
		txtExpirationDate.setText(Utilities.formatEpochDate(lngDate));
	}

	private void Refresh() {
		
		if(intPrescriptionId > -1) {
			
			rx = new Prescription(context);
			rx.LoadById(intPrescriptionId);
			
			txtRefillsRemaining.setText(rx.Refills_Remaining.toString());
			txtRefillsUsed.setText(rx.Refills_Used.toString());
			txtUnitsPerRefill.setText(rx.Units_Per_Refill.toString());
			// Medication_Unit_Id, Track_Ind and Reminder_Ind are used directly as indexes into
			// string arrays, so each must lie within its array; for example a Track_Ind of 1 shows
			// the second entry of yes_no.
			txtMedicationUnit.setText(getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);
			txtUnitsPerDose.setText(rx.Units_Per_Dose.toString());
			txtTotalUnits.setText(rx.Total_Units.toString());
	
			date = rx.Expiration_Date;
			txtExpirationDate.setText(Utilities.formatEpochDate(date.getTime()));
			
			txtTrackInventory.setText(getResources().getStringArray(R.array.yes_no)[rx.Track_Ind]);
			txtRefillReminder.setText(getResources().getStringArray(R.array.yes_no)[rx.Reminder_Ind]);
			txtReminderQty.setText(rx.Reminder_Qty.toString());
			
			// The refill row shows only when Reminder_Ind equals CHECKED; for example a value of 0
			// hides it with GONE, which also frees its space.
			llRefill.setVisibility((rx.Reminder_Ind == CHECKED) ? View.VISIBLE : View.GONE);
			
		}
		
	}
}
