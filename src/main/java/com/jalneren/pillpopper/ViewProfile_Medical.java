/*
 * Shows a profile's insurance, allergies and conditions as a read-only tab. onCreateView binds the
 * three text views and takes the profile id from the hosting Profile_Pager. When that id is not
 * -1, loadData loads the Profile and copies the three fields into the views.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Profile;

public class ViewProfile_Medical extends Fragment {
	
	/*************************************************************
	 * This page represents the View Medical tab		 	 *
	 * contained within the Profile_Pager.			 	 *
	 ************************************************************/
	
	View view; Context context; 
	TextView txtInsurance;
	TextView txtAllergies;
	TextView txtConditions;
	
	//Passed In
	Integer intProfileId = -1;
	
	/**
	 * Any id given to a constructor is replaced in onCreateView by the pager's id.
	 */
	public ViewProfile_Medical() { }
	public ViewProfile_Medical(Context context) { this.context = context; }
	public ViewProfile_Medical(Context context, Integer intProfileId) {
		this.context = context;
		this.intProfileId = intProfileId;
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_profile_medical, container, false);
		context = getActivity().getBaseContext(); //Used for DB

		txtInsurance = (TextView) view.findViewById(R.id.txtInsurance);
		txtAllergies = (TextView) view.findViewById(R.id.txtAllergies);
		txtConditions = (TextView) view.findViewById(R.id.txtConditions);
		
		//Take the profile id from the hosting pager
		intProfileId = ((Profile_Pager)getActivity()).intProfileId;
		// The id comes from a cast to Profile_Pager, so any other host activity throws
		// ClassCastException; with an id of -1 the three fields keep what the layout defines.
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
