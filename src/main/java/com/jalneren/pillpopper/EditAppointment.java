/*
 * Edits one appointment, or creates one when the "AppointmentId" extra is absent and the id stays
 * -1. onCreate finds the views and fills the doctor and pharmacy spinners from the stored
 * contacts, then Refresh loads the appointment into the form. That order matters because Refresh
 * looks up the saved contact in the id lists that loadSpinners builds. The date and time pickers
 * change the shared time Date in place and redraw both buttons. Save copies the form into the
 * appointment, clears its notified flag when the time or the minutes change, stores it, sets the
 * alarm again and closes the screen.
 */
package com.jalneren.pillpopper;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Contact;

import java.util.ArrayList;
import java.util.Date;

public class EditAppointment extends SherlockFragmentActivity {
	SharedPreferences settings;
	Appointment appointment;
	/**
	 * -1 marks a new appointment; any other value is loaded by Refresh.
	 */
	Integer intAppointmentId=-1;
	Button btnDate, btnTime;
	Spinner spnAppointmentType, spnDoctor, spnPharmacy;
	EditText txtName,txtMinutes, txtNotes;
	LinearLayout llDoctor, llPharmacy;
	CheckBox chkAlarm;
	/**
	 * doctors and docId are parallel lists, as are pharmacy and pharmId: the name at a spinner
	 * position and the contact id at the same index belong to the same contact.
	 */
	ArrayList<String> doctors = new ArrayList<String>();
	ArrayList<String> pharmacy = new ArrayList<String>();
	ArrayList<Integer> docId = new ArrayList<Integer>();
	ArrayList<Integer> pharmId = new ArrayList<Integer>();
	/**
	 * time is the Date that the pickers edit and Save stores. originalDate is a copy of the loaded
	 * date, set only when an existing appointment is opened.
	 */
	Date time, originalDate;

	//setup activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_appointment);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setTitle(getResources().getString(R.string.appt_edit));
		
		intAppointmentId = getIntent().getIntExtra("AppointmentId", -1);

		spnAppointmentType = (Spinner)findViewById(R.id.spnAppointmentType);
		spnAppointmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions are compared directly with the Appointment type constants, so
				// the order of the type entries must match those values.
				if (position==Appointment.DOCTOR){
					llDoctor.setVisibility(View.VISIBLE);
					llPharmacy.setVisibility(View.GONE);
				}else if(position==Appointment.PHARMACY){
					llDoctor.setVisibility(View.GONE);
					llPharmacy.setVisibility(View.VISIBLE);
				}else{
					llDoctor.setVisibility(View.GONE);
					llPharmacy.setVisibility(View.GONE);						
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		spnDoctor = (Spinner)findViewById(R.id.spnDoctor);
		spnPharmacy = (Spinner)findViewById(R.id.spnPharmacy);
		txtName = (EditText)findViewById(R.id.txtName);
		txtMinutes = (EditText)findViewById(R.id.txtMinutes);
		btnDate = (Button)findViewById(R.id.btnDate);
		btnTime = (Button)findViewById(R.id.btnTime);
		txtNotes = (EditText)findViewById(R.id.txtNotes);
		llDoctor = (LinearLayout)findViewById(R.id.llDoctor);
		llPharmacy = (LinearLayout)findViewById(R.id.llPharmacy);
		chkAlarm = (CheckBox)findViewById(R.id.chkAlarm);
		
		//enable/disable the "minutes to alarm" field when the check box is toggled
		chkAlarm.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the enabled state changes; Save still reads whatever number the field
				// holds.
				txtMinutes.setEnabled(isChecked);
			}
		});

		//if button to change the date is pressed
		btnDate.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        displayDatePickerDialog();
		    }
		});
		
		
		//if button to change the time is pressed
		btnTime.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        displayTimePickerDialog();
		    }
		});

		
		// Must run before Refresh, which searches docId and pharmId for the saved contact.
		loadSpinners();
		
		//initialize the date to now
		time = new Date();
		
		if(Utilities.isKeyInstalled(this)) {
			hideAds();
		}else {
			setupAds();
		}
		
		Refresh();
	}
	
	//when premium installed, hide ads
	private void hideAds(){
		ScrollView scroll = (ScrollView) findViewById(R.id.svEditContact);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}
	
	//if app installed and premium not active, then trigger ads
	private void setupAds(){
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest;
		
		if(Utilities.isTest()){
			adRequest = new AdRequest.Builder()
			.addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
			.addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
			.addTestDevice("11AF235FECE2482483860C1801BF251B")
			.addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
			.addTestDevice("547437A184D468D23BFBB6019DA5F205")
			.build();
		}else{
			adRequest = new AdRequest.Builder().build();
		}
		
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);
	}

	//load the appointment being edited
	private void Refresh(){
		appointment = new Appointment(this);

		if(intAppointmentId > -1){
			appointment.LoadById(intAppointmentId);
			
			// The stored type id is used as the spinner position; Save maps it back the same way.
			spnAppointmentType.setSelection(appointment.Appointment_Type_Id);
			
			if(appointment.Appointment_Type_Id == Appointment.DOCTOR)
			{
				llDoctor.setVisibility(View.VISIBLE);
				llPharmacy.setVisibility(View.GONE);

				// Linear search for the saved contact id. If the id is not found, the spinner
				// keeps its first entry, the blank one that loadSpinners puts at index 0.
				for(int iCount = 0; iCount<docId.size();iCount++){
					if(docId.get(iCount).equals(appointment.Contact_Id)){
						spnDoctor.setSelection(iCount);
						break;
					}
				}
			}else if(appointment.Appointment_Type_Id == Appointment.PHARMACY)
			{
				llDoctor.setVisibility(View.GONE);
				llPharmacy.setVisibility(View.VISIBLE);
				for(int iCount = 0; iCount<pharmId.size();iCount++){
					if(pharmId.get(iCount).equals(appointment.Contact_Id)){
						spnPharmacy.setSelection(iCount);
						break;
					}
				}
			}else{
				llDoctor.setVisibility(View.GONE);
				llPharmacy.setVisibility(View.GONE);
			}

			txtName.setText(appointment.Description);
			chkAlarm.setChecked(appointment.Alarm_Ind==1);
			txtMinutes.setEnabled(appointment.Alarm_Ind==1);
			txtMinutes.setText(appointment.Notification_Time.toString());
			// time now refers to the appointment's own Date object, so picker edits change
			// appointment.Appointment_Date directly.
			time = appointment.Appointment_Date;
			
			btnDate.setText(Utilities.formatDate(time));
			btnTime.setText(Utilities.formatEpochTime(time.getTime()));
			txtNotes.setText(appointment.Note);
			
			// The clone is needed because time and Appointment_Date are the same object. Without
			// it, picker edits would also change originalDate, and Save could never detect a move.
			originalDate = (Date) appointment.Appointment_Date.clone();
		}else{
			btnDate.setText(Utilities.formatDate(time));
			btnTime.setText(Utilities.formatEpochTime(time.getTime()));
		}
	}
	
	//load the spinners with contact data
	private void loadSpinners(){
		// The lists are cleared first so that a repeated call does not append a second copy of
		// every contact.
		doctors.clear();
		docId.clear();
		pharmacy.clear();
		pharmId.clear();
		
		//add a blank answer
		doctors.add("");
		// The blank entry at index 0, with id -1, lets the user pick no contact; Save then stores
		// -1.
		docId.add(-1);
		pharmacy.add("");
		pharmId.add(-1);
		
		//sort the contacts into an array list
		com.jalneren.pillpopper.classes.Contacts contacts = new com.jalneren.pillpopper.classes.Contacts(this);
		contacts.LoadContacts();
		// When no contacts load, each spinner holds only its blank entry. Contacts of any other
		// type are skipped.
		if (contacts.contacts !=null){
			for (Contact contact : contacts.contacts){
				if(contact.Contact_Type_Id == Contact.DOCTOR){
					doctors.add(contact.Name);
					docId.add(contact.Contact_Id);
				}else if(contact.Contact_Type_Id == Contact.PHARMACY){
					pharmacy.add(contact.Name);
					pharmId.add(contact.Contact_Id);
				}
			}
		}
		
		//put the contacts into spinners for the user to choose from
		ArrayAdapter<String> adpDoctors = new ArrayAdapter<String>(this, R.layout.spinner_item, doctors);
		spnDoctor.setAdapter(adpDoctors);			
		ArrayAdapter<String> adpPharmacy = new ArrayAdapter<String>(this, R.layout.spinner_item, pharmacy);
		spnPharmacy.setAdapter(adpPharmacy);
	}
	
	//load the action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.menu_edit_profile, menu);
		return true;
	}

	//handle menu option clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_cancel){
        	// Cancel closes the screen without saving.
        	this.finish();
        }else if(item.getItemId() == R.id.menu_save){
        	Save();
		}else if(item.getItemId() == android.R.id.home){
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
        return true;
    }
    
    //push the data into the object and save it
    private void Save(){
    	appointment.Profile_Id = Utilities.getActiveProfileId(this);
    	appointment.Appointment_Type_Id = spnAppointmentType.getSelectedItemPosition();
    	
    	if (appointment.Appointment_Type_Id == Appointment.DOCTOR && spnDoctor.getCount()>0){
        	// ArrayAdapter uses the position as the item id, so this indexes docId at the selected
        	// row. Picking the blank row stores -1.
        	appointment.Contact_Id = docId.get((int) spnDoctor.getSelectedItemId());
        }else if (appointment.Appointment_Type_Id == Appointment.PHARMACY && spnPharmacy.getCount()>0){
        	appointment.Contact_Id = pharmId.get((int) spnPharmacy.getSelectedItemId());
        }else{
        	// Other types have no contact, so a contact kept from an earlier type is dropped.
        	appointment.Contact_Id = -1;
        }
    	
    	//if an existing appointment is moved to a future time, mark it as not notified
    	if(appointment.Appointment_Id > -1 && !originalDate.equals(time) 
    			&& time.getTime()> System.currentTimeMillis()){
    		// For example, an appointment moved from 9:00 today to 10:00 tomorrow can notify
    		// again, while one moved to a time already past keeps its flag.
    		appointment.Notified_Ind = 0;
    	}
    	
    	appointment.Appointment_Date = time;
    	appointment.Description = txtName.getText().toString();
    	int notificationTime;
    	// An empty minutes field is saved as 0. Any other text goes through Integer.valueOf, which
    	// throws NumberFormatException if it is not a whole number.
    	if(txtMinutes.getText().toString().length()==0){
    		notificationTime = 0;
    	}else{
    		notificationTime = Integer.valueOf(txtMinutes.getText().toString());
    	}
    	
    	//set to not notified if altering time
    	if(intAppointmentId > -1
    			&& appointment.Notification_Time!=notificationTime){
	    		appointment.Notified_Ind = 0;
    	}
    	// The value is overwritten only after the check above has compared the stored minutes with
    	// the new ones; for example, changing 15 to 30 clears the notified flag.
    	appointment.Notification_Time = notificationTime;
    	appointment.Note = txtNotes.getText().toString();
    	appointment.Alarm_Ind = (chkAlarm.isChecked()) ? 1 : 0;
    	// Update stores the appointment, and setAlarm runs only after it, so the alarm follows the
    	// saved data.
    	appointment.Update();
    	
    	NotificationAlarm notificationAlarm = new NotificationAlarm(this);
    	notificationAlarm.setAlarm();
    	
		//show success
		exitScreen();
    }
    
    //display success message
    private void exitScreen(){
    	Toast toast = Toast.makeText(this, getResources().getString(R.string.editAppointment_saved), Toast.LENGTH_SHORT);
		toast.show();
		
		//close the screen
		this.finish();
    }
    
    //display a dialog box when the user wants to change the appointment date
	public void displayDatePickerDialog() {
		DatePickerDialog dialog;
		
    	DatePickerDialog.OnDateSetListener mDateSetListener =
	    		new DatePickerDialog.OnDateSetListener() {
	    			// Each dialog gets its own listener, and the fired flag lets only the first
	    			// onDateSet call for that dialog change time.
	    			boolean fired = false;
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!fired)
						{
							// Only the year, month and day change. The hour and minute already in
							// time are kept, and both buttons are redrawn from the same Date.
							time.setYear(year - 1900);
							time.setMonth(monthOfYear);
							time.setDate(dayOfMonth);
							btnDate.setText(Utilities.formatDate(time));
							btnTime.setText(Utilities.formatEpochTime(time.getTime()));
							fired = true;
						}
					}
	    		};
		
		// getYear counts from 1900, so for 2025 it returns 125 and this branch passes 125 + 1900 =
		// 2025 to the dialog.
		if(time.getYear()<=1900){
			dialog = new DatePickerDialog(this, mDateSetListener, time.getYear()+1900, time.getMonth(), time.getDate());
		}else{			
			dialog = new DatePickerDialog(this, mDateSetListener, time.getYear(), time.getMonth(), time.getDate());
		}
		dialog.show();
	}

	//display a dialog box when the user wants to change the appointment time
	public void displayTimePickerDialog() {
    	TimePickerDialog.OnTimeSetListener mTimeSetListener =
	    		new TimePickerDialog.OnTimeSetListener() {
	    			boolean fired = false;
				    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				    	if (!fired)
						{
					    	// Only the hour and minute are set; the date and the seconds already
					    	// in time stay as they were.
					    	time.setHours(hourOfDay);
					    	time.setMinutes(minute);
							btnDate.setText(Utilities.formatDate(time));
							btnTime.setText(Utilities.formatEpochTime(time.getTime()));
							fired = true;
						}
				    }
	    		};
	    		
		// false selects a 12-hour clock, and the dialog opens on the hour and minute currently
		// held in time.
		TimePickerDialog dialog = new TimePickerDialog(this, mTimeSetListener, time.getHours(), time.getMinutes(), false);
		dialog.show();
	}
}
