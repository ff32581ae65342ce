/*
 * Fragment that shows a prescription's descriptive fields. onCreateView inflates the layout and
 * binds eight EditTexts; when intPrescriptionId is above -1, LoadData fills them from
 * Prescription.LoadById. The id only arrives through the two-argument constructor; the other
 * constructors leave it at -1, which gives an empty form.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalneren.pillpopper.classes.Prescription;

public class EditPrescription extends Fragment {

	EditText txtName;
	EditText txtRXNumber;
	EditText txtInstructions;
	EditText txtReason;
	EditText txtDescription;
	EditText txtSideEffects;
	EditText txtReactions;
	EditText txtTakeWith;
	Integer intPrescriptionId = -1;
	
	Context context;
	View view;
	
	public EditPrescription() {
	}
	
	public EditPrescription(Context context) {
	   this.context = context;
	}
	
	public EditPrescription(Context context, Integer intPrescriptionId) {
	   this.context = context;
	   this.intPrescriptionId = intPrescriptionId;
	}
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout container and locate elements
	    view = inflater.inflate(R.layout.edit_prescription, container, false);

	    // Replaces any context passed to a constructor; LoadData builds its Prescription from this
	    // one.
	    this.context = getActivity().getBaseContext();
	        
	    txtName = (EditText) view.findViewById(R.id.txtName);
	    txtRXNumber = (EditText) view.findViewById(R.id.txtRXNumber);
	    txtInstructions = (EditText) view.findViewById(R.id.txtInstructions);
	    txtReason = (EditText) view.findViewById(R.id.txtReason);
	    txtDescription = (EditText) view.findViewById(R.id.txtDescription);
	    txtSideEffects = (EditText) view.findViewById(R.id.txtSideEffects);
	    txtReactions = (EditText) view.findViewById(R.id.txtReactions);
	    txtTakeWith = (EditText) view.findViewById(R.id.txtTakeWith);
	    
	    // Must run after the views are bound, since LoadData writes straight into them.
	    if (intPrescriptionId > -1) {
			LoadData();
		}
	    
        return view;
	}
	
	private void LoadData() {
		// Each call loads a new Prescription; nothing is kept on the fragment after the fields are
		// filled.
		Prescription rx = new Prescription(this.context);
		rx.LoadById(intPrescriptionId);
		
		txtName.setText(rx.Name);
		txtRXNumber.setText(rx.Prescription_Number);
		txtInstructions.setText(rx.Instructions);
		txtReason.setText(rx.Reason);
		txtDescription.setText(rx.Description);
		txtSideEffects.setText(rx.Side_Effects);
		txtReactions.setText(rx.Reactions);
		txtTakeWith.setText(rx.Take_With);
	}

}
