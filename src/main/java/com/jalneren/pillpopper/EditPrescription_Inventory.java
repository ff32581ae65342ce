/*
 * Fragment for a prescription's stock and refill settings and its expiration date. When
 * intPrescriptionId is above -1, Refresh fills the fields from Prescription.LoadById; otherwise
 * the date starts at today. The date field is shared: setDefaultDate or Refresh sets it, it is
 * read to seed the DatePickerDialog, and mDateSetListener changes it in place, also updating
 * lngDate and the button text.
 */
package com.jalneren.pillpopper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalneren.pillpopper.classes.Prescription;

import java.util.Date;

public class EditPrescription_Inventory extends Fragment {

	EditText txtRefillsRemaining;
	EditText txtRefillsUsed;
	EditText txtUnitsPerRefill;
	Spinner spnMedicationUnit;
	EditText txtUnitsPerDose;
	EditText txtTotalUnits;
	Button btnExpirationDate;
	CheckBox chkTrackInventory;
	CheckBox chkRefillReminder;
	EditText txtReminderQty;
	
	/**
	 * date is the current expiration value; lngDate mirrors it in epoch milliseconds where
	 * setDefaultDate and the listener set it.
	 */
	Date date;
	Long lngDate;
	
	/**
	 * Stored indicator value that means on; any other value leaves the check box clear.
	 */
	final static int CHECKED = 1;
	
	Integer intPrescriptionId = -1;
	
	Context context;
	View view;
	
	public EditPrescription_Inventory() {
	}
	
	public EditPrescription_Inventory(Context context) {
	   this.context = context;
	}
	
	public EditPrescription_Inventory(Context context, Integer intPrescriptionId) {
	   this.context = context;
	   this.intPrescriptionId = intPrescriptionId;
	}
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout container and locate elements
	    view = inflater.inflate(R.layout.edit_rx_inventory, container, false);
	        
	    this.context = getActivity().getBaseContext();
	    
	    txtRefillsRemaining = (EditText) view.findViewById(R.id.txtRefillsRemaining);
	    txtRefillsUsed = (EditText) view.findViewById(R.id.txtRefillsUsed);
	    txtUnitsPerRefill = (EditText) view.findViewById(R.id.txtUnitsPerRefill);
	    spnMedicationUnit = (Spinner) view.findViewById(R.id.spnMedicationUnit);
	    txtUnitsPerDose = (EditText) view.findViewById(R.id.txtUnitsPerDose);
	    txtTotalUnits = (EditText) view.findViewById(R.id.txtTotalUnits);
	    btnExpirationDate = (Button) view.findViewById(R.id.btnExpirationDate);	
		
	    btnExpirationDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayDatePickerDialog();
			}
		});
	    
	    chkTrackInventory = (CheckBox) view.findViewById(R.id.chkTrackInventory);
	    chkRefillReminder = (CheckBox) view.findViewById(R.id.chkRefillReminder);
	    txtReminderQty = (EditText) view.findViewById(R.id.txtReminderQty);
	    
	    // A new prescription shows today as its expiration date.
	    if (intPrescriptionId > -1) {
			Refresh();
		} else {
			setDefaultDate();
		}
	    
        return view;
	}
	
	private void setDefaultDate() {
		date = new Date();
		lngDate = date.getTime();
		btnExpirationDate.setText(Utilities.formatEpochDate(lngDate));
	}
	
	public void displayDatePickerDialog() {
    	DatePickerDialog dialog;
    	// Date.getYear counts from 1900, so a 2024 date gives 124 and the first branch passes
    	// 2024; getMonth is zero-based, matching the dialog's month argument.
    	if (date.getYear() <= 1900) {
    		dialog = new DatePickerDialog(getActivity(), mDateSetListener, date.getYear() + 1900, date.getMonth(), date.getDate());
    	} else {
    		dialog = new DatePickerDialog(getActivity(), mDateSetListener, date.getYear(), date.getMonth(), date.getDate());
    	}
    	dialog.show();
    	
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Converts back to the Date's 1900-based year, e.g. picking 2024 stores 124; the Date
            // is changed in place rather than replaced.
            date.setYear(year - 1900);
            date.setMonth(monthOfYear);
            date.setDate(dayOfMonth);
            // lngDate and the button text are rebuilt from the updated Date.
            lngDate = date.getTime();
            btnExpirationDate.setText(Utilities.formatDate(date));
        }
    };
	
	private void Refresh() {
		Boolean checked;
		
		if (intPrescriptionId > -1) {
			Prescription rx = new Prescription(this.context);
			rx.LoadById(intPrescriptionId);
			
			txtRefillsRemaining.setText(rx.Refills_Remaining.toString());
			txtRefillsUsed.setText(rx.Refills_Used.toString());
			txtUnitsPerRefill.setText(rx.Units_Per_Refill.toString());
			// Medication_Unit_Id is used directly as the spinner position.
			spnMedicationUnit.setSelection(rx.Medication_Unit_Id);
			txtUnitsPerDose.setText(rx.Units_Per_Dose.toString());
			txtTotalUnits.setText(rx.Total_Units.toString());
			// date now refers to the loaded Expiration_Date object, so the picker edits that
			// object directly.
			date = rx.Expiration_Date;
			btnExpirationDate.setText(Utilities.formatEpochDate(date.getTime()));
			// Track_Ind equal to CHECKED ticks the box; every other value leaves it clear.
			checked = (rx.Track_Ind == CHECKED) ? true : false;
			chkTrackInventory.setChecked(checked);
			checked = (rx.Reminder_Ind == CHECKED) ? true : false;
			chkRefillReminder.setChecked(checked);
			txtReminderQty.setText(rx.Reminder_Qty.toString());
		}
	}

}
