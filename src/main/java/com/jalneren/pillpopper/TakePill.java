/*
 * Records one dose of a prescription, either as a new medication log entry or by editing an
 * existing one, and offers snoozing instead when the screen was opened from a reminder. onCreate
 * reads the prescription id, scheduled time, log id, snooze id, reminder and as-needed extras,
 * loads the prescription and wires the dose controls and buttons. The dose buttons and typing keep
 * intValue and doseSize in step with the text field, and that value is what the take button saves.
 * Taking a dose writes the log entry, adjusts the unit count when tracking is on, may post a
 * refill notice, resets the alarm and returns to MainMenu. Snoozing saves a Snooze record, resets
 * the alarm and returns the same way.
 */
package com.jalneren.pillpopper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.MedLog;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Snooze;

import java.util.Date;

public class TakePill extends SherlockFragmentActivity {
	Button btnTakePill, btnSnooze30, btnSnooze1hr, btnSnooze5, btnSnooze15, btnLowerDose, btnIncreaseDose;
	EditText txtDose;
    LinearLayout llSnooze;
    /**
     * The reminder extra, or -1 when none was passed; any other value shows the snooze row.
     */
    Integer intReminder;
	Integer intPrescriptionId;
	MedLog medLog;
	/**
	 * The log entry to edit, or -1 when the take button should create a new entry.
	 */
	Integer intMedLogId;
	TextView txtTakePill_ScheduledTime,txtTakePill_TakenTime,txtTakePill_RXName, txtTabletSize; 
	String rxName;
	Integer intSnoozeId;
	/**
	 * The raw extra; -1 means no scheduled time was passed, which leaves the scheduled-time label
	 * unset.
	 */
	Long lngScheduledTime;
    Integer intAsNeeded;

	/**
	 * Dose count shared by every dose listener and the take button; it starts at 1, which matches
	 * the "1" put into txtDose for a new entry.
	 */
	Integer intValue = 1;
	static final int ADD_PRESCRIPTION = 1;
	Date ScheduledTime;
	/**
	 * intValue times Units_Per_Dose, e.g. 2 doses of 0.5 units gives 1.0, shown with the unit
	 * name.
	 */
	float doseSize = 0;
	
	SharedPreferences settings;
	
	/**
	 * Used when Utilities.isKeyInstalled is true: the scroll view is stretched to fill its parent
	 * and rlMainMenu is removed.
	 */
	private void hideAds() {
		ScrollView scroll = (ScrollView) findViewById(R.id.svEditProfile);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		
        ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        scroll.setLayoutParams(params);
        // GONE, so the hidden layout takes no space.
        rlMainMenu.setVisibility(View.GONE);
	}
	
    private void setupAds() {
    	AdView adView = (AdView)this.findViewById(R.id.adView);
    	AdRequest adRequest;
    	// Test builds register five test devices on the request; other builds send a plain
    	// request.
    	if (Utilities.isTest()) {
            adRequest = new AdRequest.Builder()
            .addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
            .addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
            .addTestDevice("11AF235FECE2482483860C1801BF251B")
            .addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
            .addTestDevice("547437A184D468D23BFBB6019DA5F205")
            .build();
    	} else {
    		adRequest = new AdRequest.Builder().build();
    	}
        adView.setVisibility(View.VISIBLE);
    	adView.loadAd(adRequest);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    	
        // onCreate does not run again for a new intent, so the fields keep the extras read at
        // creation; only later getIntent calls see the new ones.
        setIntent(intent);
    }

    
   // Refill reminder notice
  	private void checkIfRefillNeeded(Prescription rx) {
  		
  		// Posts only when reminders are on, refills remain and the unit count has dropped to the
  		// reminder quantity, e.g. 8 units left with a quantity of 10 and 2 refills posts, while 0
  		// refills posts nothing.
  		if (rx.Reminder_Ind == 1 && rx.Refills_Remaining > 0 && (rx.Total_Units <= rx.Reminder_Qty)) {
	  		NotificationManager noticeManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	  		Notification notice = new Notification(
	  				R.drawable.ic_launcher,
	  				getResources().getString(R.string.notice_refill),
	  				System.currentTimeMillis());
	  		Intent noticeIntent = new Intent(this, ViewPrescription_Pager.class);
	  		// These flags reuse an existing ViewPrescription_Pager on top of the task instead of
	  		// stacking a new one.
	  		noticeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
	  				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  		noticeIntent.putExtra("PrescriptionId",rx.Prescription_Id);        		
	  		// With request code 0 and FLAG_UPDATE_CURRENT, a later notice replaces the extras of
	  		// the pending intent from an earlier one.
	  		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, noticeIntent, 
	  				PendingIntent.FLAG_UPDATE_CURRENT);
	  		notice.setLatestEventInfo(
	  			getApplicationContext(),
	  			getResources().getString(R.string.app_name),
	  			getResources().getString(R.string.notice_refill),
	  			contentIntent);
	  		
	  		// The notice settings decide the lights, sound and vibration, as for the reminders.
	  		notice.flags = Utilities.noticeFlash(this) ? Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL : Notification.FLAG_AUTO_CANCEL;
	  		if (Utilities.noticePlaySound(this))
	  			notice.sound = Uri.parse("android.resource://com.jalneren.pillpopper/" + R.raw.notify);
	  		if (Utilities.noticeVibrate(this))
	  			notice.defaults = Notification.DEFAULT_VIBRATE;
	  		// Blue LED blinking 100 ms on and 1000 ms off, shown when the lights flag is set.
	  		notice.ledOnMS = 100;
	  		notice.ledOffMS = 1000;
	  		notice.ledARGB = Color.BLUE;
	  		notice.audioStreamType = AudioManager.STREAM_NOTIFICATION;
	  		  
	  		// The fixed id 1 means a newer refill notice replaces the one already shown.
	  		noticeManager.notify(1, notice);
  		}
  	}
  	
	/**
	 * Stores a reminder at now plus minutes, so 15 at 8:00 gives 8:15, with the dose's scheduled
	 * time, and sets the alarm again so that it rings then. Then returns to MainMenu and clears the
	 * screens above it.
	 */
	private void snooze(Integer minutes) {
		Snooze snooze = new Snooze(this);
		snooze.Prescription_Id = intPrescriptionId;
		snooze.Reminder_Time = Utilities.addMinutes(new Date(), minutes);
		snooze.Scheduled_Time = ScheduledTime;
		snooze.Update();
		new NotificationAlarm(this).setAlarm();
		
		Intent intent = new Intent(this, MainMenu.class);
    	// CLEAR_TOP finishes this screen and any others above MainMenu when MainMenu is already in
    	// the task.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home)
        {
	    	Intent intent = new Intent(this, MainMenu.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    }
		// Returns true for every item, so none falls through to default handling.
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_pill);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Absent extras default to -1, except asNeeded, which defaults to 0.
		intPrescriptionId = getIntent().getIntExtra("PrescriptionId",-1); 
		lngScheduledTime = getIntent().getLongExtra("ScheduledTime",-1);
		intMedLogId = getIntent().getIntExtra("MedLog",-1);
		intSnoozeId = getIntent().getIntExtra("snoozeId",-1);
        intReminder = getIntent().getIntExtra("reminder",-1);
        intAsNeeded = getIntent().getIntExtra("asNeeded",0);
        // Without a scheduled time, the dose counts as scheduled for now.
        if (lngScheduledTime==-1) {
        	ScheduledTime = new Date();
        } else {
        	ScheduledTime = new Date(lngScheduledTime);
        }
        
		// Get the name of the RX
		Prescription rx = new Prescription(this);
		// This loaded rx is captured by every listener below, so its unit counts and later updates
		// all go through this one instance.
		rx.LoadById(intPrescriptionId);
		rxName = rx.Name;
		
		txtTakePill_RXName = (TextView) findViewById(R.id.txtTakePill_RXName);
		txtTakePill_ScheduledTime = (TextView) findViewById(R.id.txtTakePill_ScheduledTime);
		txtTakePill_TakenTime = (TextView) findViewById(R.id.txtTakePill_TakenTime); 
		txtDose = (EditText) findViewById(R.id.txtDose);
		btnLowerDose = (Button) findViewById(R.id.btnLowerDose);
		btnIncreaseDose = (Button) findViewById(R.id.btnIncreaseDose);
		btnTakePill = (Button) findViewById(R.id.btnTakePill);
        llSnooze = (LinearLayout) findViewById(R.id.llSnooze);
		btnSnooze5 = (Button) findViewById(R.id.btnSnooze5);
		btnSnooze15 = (Button) findViewById(R.id.btnSnooze15);
		btnSnooze30 = (Button) findViewById(R.id.btnSnooze30);
		btnSnooze1hr = (Button) findViewById(R.id.btnSnooze1hr);
		txtTabletSize = (TextView) findViewById(R.id.txtTabletSize);

        // With no units per dose there is no size to show.
        if (rx.Units_Per_Dose == 0)
         txtTabletSize.setVisibility(View.GONE);

        llSnooze.setVisibility(intReminder>-1 ? View.VISIBLE : View.GONE);
        
        // Remove the snooze request if it exists
        if (intSnoozeId>-1) {
        	// The snooze record is deleted as soon as the screen opens, whether or not a dose is
        	// then taken.
        	Snooze objSnooze = new Snooze(this);
        	objSnooze.LoadById(intSnoozeId);
        	objSnooze.Delete();
        }

		LoadLabels();
		// Editing shows the saved amount; a new entry starts at 1.
		if (intMedLogId>-1) {
			Refresh();
		} else {
	        txtDose.setText("1");
		}
		
		btnSnooze5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				snooze(5);
			}	
		});
		btnSnooze15.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				snooze(15);
			}	
		});
		btnSnooze30.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				snooze(30);
			}	
		});
		btnSnooze1hr.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				snooze(60);
			}	
		});
		btnLowerDose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty field resets the count to 1; it never goes below 1, so 1 stays 1 and 3
				// becomes 2.
				if (txtDose.getText().toString().trim().equals("")) {
					intValue=1;
				}
				if (intValue>1) {
					intValue--;
				}
				txtDose.setText(intValue.toString());
				doseSize = intValue * rx.Units_Per_Dose;
				// Medication_Unit_Id indexes the medication_unit string array to name the unit.
				txtTabletSize.setText(doseSize + " " + getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);
				
			}	
		});
		btnIncreaseDose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty field resets to 1 and then increments, so the result is 2.
				if (txtDose.getText().toString().trim().equals("")) {
					intValue=1;
				}
				intValue++;
				txtDose.setText(intValue.toString());
				doseSize = intValue * rx.Units_Per_Dose;
				txtTabletSize.setText(doseSize + " " + getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);
			}	
		});
		txtDose.setOnEditorActionListener(new OnEditorActionListener() {		        
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty field counts as 0 doses here, unlike the buttons, which treat it as 1.
				if (txtDose.getText().toString().trim().equals("")) {
					intValue = 0;
				} else {
					intValue = Integer.valueOf(txtDose.getText().toString());
				}
				doseSize = intValue * rx.Units_Per_Dose;
				txtTabletSize.setText(doseSize + " " + getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);
		    	// Returning false lets the field's default handling of the action go on.
		    	return false;
		    }
		});
		
		txtDose.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (txtDose.getText().toString().trim().equals("")) {
					intValue = 0;
				} else {
					intValue = Integer.valueOf(txtDose.getText().toString());
				}
				doseSize = intValue * rx.Units_Per_Dose;
				txtTabletSize.setText(doseSize + " " + getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);
		        // Returning false lets the key still reach the field.
		        return false;
		    }
		});
		
		btnTakePill.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MedLog medLog = new MedLog(TakePill.this);

				// Editing loads the old entry and keeps its times. A new entry takes the as-needed
				// flag from the extra, is taken now and records the scheduled time.
				if (intMedLogId>-1) {
					// An edited entry keeps its stored times and as-needed flag.
					medLog.LoadById(intMedLogId);
				} else {
					medLog.Taken_As_Needed_Ind = intAsNeeded;
					medLog.Time_Taken = new Date();
					medLog.Scheduled_Time_Taken = ScheduledTime;
				}
                medLog.Prescription_Id = intPrescriptionId;
				if (txtDose.getText().toString().trim().equals("")) {
					intValue = 0;
				} else {
					intValue = Integer.valueOf(txtDose.getText().toString());
				}
				
				// For an edit, the old amount is added back before the new one is taken off, e.g.
				// 20 units, 1 per dose, old 2 and new 3 gives 20 - 3 + 2 = 19. A new entry of 2
				// gives 20 - 2 = 18. medLog.Amount_Taken must still hold the old amount here,
				// which is why it is set only after this block.
				if (rx.Track_Ind == 1) {
					if (intMedLogId>-1) {				
						rx.Total_Units = 
								rx.Total_Units - 
								(intValue * rx.Units_Per_Dose) + 
								(medLog.Amount_Taken * rx.Units_Per_Dose);
					} else {
					   rx.Total_Units = 
								rx.Total_Units - 
								(intValue * rx.Units_Per_Dose);
					}
					rx.Update(false);
				}
				medLog.Amount_Taken = intValue;
                medLog.User_Profile_Id = Utilities.getActiveProfileId(TakePill.this);
				medLog.Update();
				
                // If the refill amount has been reached, display a notice in the taskbar				
				checkIfRefillNeeded(rx);

        		// Reset after the entry is saved, as in snooze.
        		NotificationAlarm na = new NotificationAlarm(TakePill.this);
        		na.setAlarm();
        		
				Intent intent = new Intent(TakePill.this, MainMenu.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(intent);	
			}	
		});
		
        // Stores this prescription's profile as DefaultProfileId in the settings file whenever the
        // screen opens.
        SharedPreferences settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("DefaultProfileId", rx.Profile_Id);
        editor.commit();
        
        if (Utilities.isKeyInstalled(this)) {
            hideAds();
        } else {
    		setupAds();
        }
        
		getSupportActionBar().setTitle(getResources().getString(R.string.button_takepill));
		try {
			doseSize = intValue * rx.Units_Per_Dose;
		} catch (Exception e) {
			doseSize = 1;
		}
		// Initial size label, e.g. 1 dose of 2.5 units shows 2.5 and the unit name.
		txtTabletSize.setText(doseSize + " " + getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);
	}
	private void LoadLabels() {
		txtTakePill_RXName.setText(rxName);
		// The taken time shown is when the screen opened; the saved time is read again when
		// taking.
		txtTakePill_TakenTime.setText(Utilities.formatDateTime(new Date()));
		
		if (lngScheduledTime>-1) {
			txtTakePill_ScheduledTime.setText(Utilities.formatDateTime(ScheduledTime));
		}
	}
	private void Refresh() {
		 medLog = new MedLog(this);
		 medLog.LoadById(intMedLogId);
		 // Sets intValue so the dose buttons step from the saved amount rather than from 1.
		 intValue = medLog.Amount_Taken;
		 txtDose.setText(medLog.Amount_Taken.toString());
	}

}
