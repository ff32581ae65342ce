package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalneren.pillpopper.classes.Profile;

/**
 * Edit tab for a profile's insurance, allergies and conditions.
 */
public class EditProfile_Medical extends Fragment {

	/*************************************************************
	 * This page represents the Edit Medical tab		 	 *
	 * contained within the EditProfile_Pager.		 	 *
	 ************************************************************/

	View view; Context context;
	EditText txtInsurance;
	EditText txtAllergies;
	EditText txtConditions;

	//Passed In
	Integer intProfileId = -1;

	public EditProfile_Medical() { }
	public EditProfile_Medical(Context context, Integer intProfileId) {
		this.context = context;
		this.intProfileId = intProfileId;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.edit_profile_medical, container, false);
		context = getActivity().getBaseContext(); //Used for DB

		txtInsurance = (EditText) view.findViewById(R.id.txtInsurance);
		txtAllergies = (EditText) view.findViewById(R.id.txtAllergies);
		txtConditions = (EditText) view.findViewById(R.id.txtConditions);

		// A new profile (-1) starts with empty fields.
		if(intProfileId > -1) loadData();

		return view;
	}

	private void loadData() {
		Profile profile = new Profile(context);
		profile.LoadById(intProfileId);

		txtInsurance.setText(profile.Insurance);
		txtAllergies.setText(profile.Allergies);
		txtConditions.setText(profile.Conditions);
	}
}
