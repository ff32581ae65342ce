package com.jalneren.pillpopper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jalneren.pillpopper.classes.Profile;

import java.util.Date;

/**
 * Edits one profile's personal fields. It fills them only when given an id above -1. The height
 * is entered in centimetres with the metric setting, otherwise in feet and inches.
 */
public class EditProfile extends Fragment {

	Context context;
	View view;

	// Form Components
	EditText txtFirstName;
	EditText txtMiddleName;
	EditText txtLastName;
	EditText txtNote;
	Button btnBirthdate;
	EditText txtHeight;
	EditText txtHeightFeet;
	EditText txtHeightInches;
	Spinner spnGender;
	LinearLayout llImperialHeight;
	LinearLayout llMetricHeight;

	/**
	 * The birthdate shown on the button, changed in place by the date picker.
	 */
	Date date = new Date();

	// Data Integers
	Integer intProfileId = -1;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public EditProfile() { }

	public EditProfile(Context context, Integer intProfileId) {
		this.context = context;
		this.intProfileId = intProfileId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.edit_profile, container, false);
		context = getActivity().getBaseContext();

		// Set form components
		txtFirstName = (EditText) view.findViewById(R.id.txtFirstName);
		txtMiddleName = (EditText) view.findViewById(R.id.txtMiddleName);
		txtLastName = (EditText) view.findViewById(R.id.txtLastName);
		txtNote = (EditText) view.findViewById(R.id.txtNote);
		btnBirthdate = (Button) view.findViewById(R.id.btnBirthdate);
		btnBirthdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayDatePickerDialog();
			}
		});
		llImperialHeight = (LinearLayout) view.findViewById(R.id.llImperialHeight);
		txtHeightFeet = (EditText) view.findViewById(R.id.txtHeightFeet);
		txtHeightInches = (EditText) view.findViewById(R.id.txtHeightInches);
		llMetricHeight = (LinearLayout) view.findViewById(R.id.llMetricHeight);
		txtHeight = (EditText) view.findViewById(R.id.txtHeight);
		spnGender = (Spinner) view.findViewById(R.id.spnGender);

		// Only the height fields of the current setting are shown.
		if (Utilities.isHeightMetric(context)) {
			llMetricHeight.setVisibility(View.VISIBLE);
			llImperialHeight.setVisibility(View.GONE);
		} else {
			llMetricHeight.setVisibility(View.GONE);
			llImperialHeight.setVisibility(View.VISIBLE);
		}

		// Load profile data
		if (intProfileId > -1)
			loadData();

		btnBirthdate.setText(Utilities.formatDate(date));

		return view;
	}

	private void loadData() {

		Profile objProfile = new Profile(context);
		objProfile.LoadById(intProfileId);

		txtFirstName.setText(objProfile.First_Name);
		txtMiddleName.setText(objProfile.Middle_Name);
		txtLastName.setText(objProfile.Last_Name);
		txtNote.setText(objProfile.Note);
		date = objProfile.Birthdate;

		if (Utilities.isHeightMetric(context)) {
			// Height is stored in centimetres, and metric shows it as stored.
			txtHeight.setText(objProfile.Height.toString());
		} else {
			// The same conversion as ViewProfile_Personal, so saving unchanged fields keeps the
			// stored height.
			Integer intFeet = (int) (((objProfile.Height.intValue()) / 2.54) / 12);
			Integer intInches = (int) ((((objProfile.Height.intValue()) / 2.54) % 12) + 0.5);

			if (intInches == 12) {
				intInches = 0;
				intFeet = intFeet + 1;
			}
			txtHeightFeet.setText(intFeet.toString());
			txtHeightInches.setText(intInches.toString());
		}

		// Gender is the index into array_Gender.
		spnGender.setSelection(Integer.valueOf(objProfile.Gender));
	}

	/**
	 * Only the calendar day of the birthdate changes.
	 */
	public void displayDatePickerDialog() {
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), mDateSetListener,
				date.getYear() + 1900, date.getMonth(), date.getDate());
		dialog.show();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			date.setYear(year - 1900);
			date.setMonth(monthOfYear);
			date.setDate(dayOfMonth);
			btnBirthdate.setText(Utilities.formatDate(date));
		}
	};

}//end EditProfile class
