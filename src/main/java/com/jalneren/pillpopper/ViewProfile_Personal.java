/*
 * Shows a stored profile's personal details read-only. onCreateView inflates the layout, binds
 * every widget, takes the profile id from the hosting Profile_Pager activity and calls loadData
 * only when that id is above -1. loadData reads a Profile through LoadById and fills the widgets.
 * It hides a blank middle name and shows either the metric or the imperial height block, as
 * Utilities.isHeightMetric decides. The context and id given to a constructor are both replaced
 * inside onCreateView.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Profile;

import java.util.Date;

public class ViewProfile_Personal extends Fragment {
	
	Context context;
	View view;

	// Form Components
	TextView txtFirstName;
	/**
	 * Widget fields stay null until onCreateView binds them, so loadData may only run after that
	 * binding.
	 */
	TextView txtMiddleName;
	TextView txtLastName;
	TextView txtNote;
	TextView txtBirthdate;
	TextView txtHeight;
	TextView txtHeightFeet;
	TextView txtHeightInches;
	TextView txtGender;
	LinearLayout llImperialHeight;
	LinearLayout llMetricHeight;
	
	Date date;
	Long lngEpochDate;
	
	// Data Integers
	Integer intProfileId = -1;
	
	public ViewProfile_Personal() { }
	
	public ViewProfile_Personal(Context context) { 
		this.context = context; 
	}	
	
	/**
	 * Both values set here are overwritten in onCreateView: the context by the activity's base
	 * context, the id by the pager's id.
	 */
	public ViewProfile_Personal(Context context, Integer intProfileId) { 
		this.context = context; 
		this.intProfileId = intProfileId;
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.view_profile_personal, container, false);
		context = getActivity().getBaseContext();
		
		// Set form components
		txtFirstName = (TextView) view.findViewById(R.id.txtFirstName);
		txtMiddleName = (TextView) view.findViewById(R.id.txtMiddleName);
		txtLastName = (TextView) view.findViewById(R.id.txtLastName);
		txtNote = (TextView) view.findViewById(R.id.txtNote);
		txtBirthdate = (TextView) view.findViewById(R.id.txtBirthdate);
		llImperialHeight = (LinearLayout) view.findViewById(R.id.llImperialHeight);
		txtHeightFeet = (TextView) view.findViewById(R.id.txtHeightFeet);
		txtHeightInches = (TextView) view.findViewById(R.id.txtHeightInches);
		llMetricHeight = (LinearLayout) view.findViewById(R.id.llMetricHeight);
		txtHeight = (TextView) view.findViewById(R.id.txtHeight);
		txtGender = (TextView) view.findViewById(R.id.txtGender);
		
        // Load profile data
		intProfileId = ((Profile_Pager)getActivity()).intProfileId;
    	// The id just read from the activity replaces any constructor id; -1 means no profile, and
    	// the widgets then keep their layout defaults.
    	if (intProfileId > -1)
    		loadData();
    	
    	return view;
    }

    private void loadData() {
    	
    	Profile objProfile = new Profile(context);
		objProfile.LoadById(intProfileId);
		
		txtFirstName.setText(objProfile.First_Name);
		txtMiddleName.setText(objProfile.Middle_Name);
		// A null, empty or whitespace-only middle name is set to GONE, so it takes no space in the
		// layout.
		if (objProfile.Middle_Name == null || objProfile.Middle_Name.trim().isEmpty() )   		
			txtMiddleName.setVisibility(View.GONE);
				
		txtLastName.setText(objProfile.Last_Name);
		txtNote.setText(objProfile.Note);
		txtBirthdate.setText(Utilities.formatDate(objProfile.Birthdate));
		date = objProfile.Birthdate;
		
		if (Utilities.isHeightMetric(context)) {
	    	llMetricHeight.setVisibility(View.VISIBLE);
	    	llImperialHeight.setVisibility(View.GONE);
	    	// The metric view prints Height as stored; the imperial branch below divides it by
	    	// 2.54, so it is held in centimetres.
	    	txtHeight.setText(objProfile.Height.toString());
	    } else {
	    	llMetricHeight.setVisibility(View.GONE);
	    	llImperialHeight.setVisibility(View.VISIBLE);
		    // Rounded to the inch: 180 cm is 70.87 in, giving 5 ft and (int)(10.87 + 0.5) = 11 in.
		    Integer intFeet = (int) (((objProfile.Height.intValue()) / 2.54) / 12);
			Integer intInches = (int) ( (((objProfile.Height.intValue()) / 2.54) % 12) + 0.5 );

			// Example: 182 cm is 71.65 in, and 11.65 + 0.5 truncates to 12, so this rolls over to 6
			// ft 0 in.
			if (intInches == 12) {
				intInches = 0;
				intFeet = intFeet + 1;
			}
			txtHeightFeet.setText(intFeet.toString());
	    	txtHeightInches.setText(intInches.toString());
	    }
		
		// Gender goes through Integer.valueOf and is used as a position in the array_Gender
		// resource, so the stored value must be a valid index into that array.
		txtGender.setText(context.getResources().getStringArray(R.array.array_Gender)[Integer.valueOf(objProfile.Gender)]);
   	}
    
    
}//end ViewProfile_Personal class
