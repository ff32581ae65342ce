/*
 * Hosts a five-page editor for one prescription in a swiping pager with a title indicator, and
 * either hides the ad area or loads a banner ad depending on Utilities.isKeyInstalled. The
 * prescription id arrives as the "PrescriptionId" intent extra and is passed to the page adapter.
 * Choosing save reads the widgets of the five page fragments straight from the adapter and builds
 * a Prescription with its Schedule, Reminders, inventory and contact fields. It then writes the
 * prescription with Update(true), re-arms alarms through NotificationAlarm and closes with a
 * toast; cancel just closes.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.classes.Reminders;
import com.jalneren.pillpopper.classes.Schedule;
import com.jalneren.pillpopper.pageadapters.PrescriptionFragmentAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class EditPrescription_Pager extends SherlockFragmentActivity {

	ViewPager myPager;
	/**
	 * -1 means no id was supplied; Save then leaves Prescription_Id at whatever the new
	 * Prescription sets.
	 */
	Integer intPrescriptionId = -1;
	SharedPreferences settings;
	/**
	 * Kept as a field because Save fetches the page fragments back from it by position.
	 */
	PrescriptionFragmentAdapter adapter;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.view_pager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.editrx_general_edit));
		// A missing extra yields -1, which the rest of the screen treats as a new prescription.
		intPrescriptionId = getIntent().getIntExtra("PrescriptionId", -1);
		if (Utilities.isKeyInstalled(this)) {
			hideAds();
		} else {
			// setup ads
			setupAds();
		}
		Refresh();

	}

	private void Refresh() {

		adapter = new PrescriptionFragmentAdapter(getSupportFragmentManager(),
				this, intPrescriptionId, true);
		myPager = (ViewPager) findViewById(R.id.pagerReports);
		myPager.setAdapter(adapter);
		// A limit of five keeps every page within five positions of the current one alive, so the
		// fragments Save reads at positions 0 to 4 still have their views.
		myPager.setOffscreenPageLimit(5);
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.report_titles);
		titleIndicator.setViewPager(myPager);
	}

	private void hideAds() {
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		// Both dimensions fill the parent, so the contents stretch before rlMainMenu is hidden.
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(
				ActionMenuView.LayoutParams.FILL_PARENT,
				ActionMenuView.LayoutParams.FILL_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}

	private void setupAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);

		AdRequest request = null;
		// In test mode, register the test devices.
		if (Utilities.isTest()) {
			AdRequest.Builder adRequest = new AdRequest.Builder()
					.addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
					.addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
					.addTestDevice("11AF235FECE2482483860C1801BF251B")
					.addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
					.addTestDevice("547437A184D468D23BFBB6019DA5F205");
			request = adRequest.build();
		} else {
			// Outside test mode the request carries no test devices.
			AdRequest.Builder adRequest = new AdRequest.Builder();
			request = adRequest.build();
		}

		// The view is made visible before loading so the ad can show once it arrives.
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(request);
	}

	/*
	 * MENU Stuff
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_edit_profile, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each branch is checked separately and the method returns true for every item, so all
		// selections count as handled.
		if (item.getItemId() == R.id.menu_cancel) {
			finish();
		}
		if (item.getItemId() == R.id.menu_save) {
			Save();
		}
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenu.class);
			// CLEAR_TOP returns to an existing MainMenu instance, finishing the activities above
			// it, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}

		return true;

	}

	private void Save() {
		// The casts assume adapter positions 0 to 4 hold the details, schedule, reminder,
		// inventory and contact fragments in that order; any other order throws
		// ClassCastException.
		EditPrescription editPrescription = (EditPrescription) adapter
				.getItem(0);
		EditPrescription_Schedule editSchedule = (EditPrescription_Schedule) adapter
				.getItem(1);
		EditPrescription_Reminder editReminder = (EditPrescription_Reminder) adapter
				.getItem(2);
		EditPrescription_Inventory editInventory = (EditPrescription_Inventory) adapter
				.getItem(3);
		EditPrescription_Contact editContact = (EditPrescription_Contact) adapter
				.getItem(4);

		Prescription rx = new Prescription(this);
		// Only a real id (0 or more) is copied, so saving a new prescription keeps the
		// Prescription's own default id.
		if (intPrescriptionId > -1) {
			rx.Prescription_Id = intPrescriptionId;
		}
		rx.Profile_Id = Utilities.getActiveProfileId(this);
		rx.Description = editPrescription.txtDescription.getText().toString();
		rx.Instructions = editPrescription.txtInstructions.getText().toString();
		rx.Name = editPrescription.txtName.getText().toString();
		rx.Reactions = editPrescription.txtReactions.getText().toString();
		rx.Reason = editPrescription.txtReason.getText().toString();
		rx.Prescription_Number = editPrescription.txtRXNumber.getText()
				.toString();
		rx.Side_Effects = editPrescription.txtSideEffects.getText().toString();
		rx.Take_With = editPrescription.txtTakeWith.getText().toString();

		// Ensures the schedule assignments below have an object when the new Prescription comes
		// without one.
		if (rx.schedule == null) {
			rx.schedule = new Schedule(this);
		}

		// Spinner positions are stored directly as ids, so the order of spinner entries must match
		// the stored id values.
		rx.schedule.Repeat_Type_Id = editSchedule.spnRepeatType
				.getSelectedItemPosition();
		rx.schedule.Repeat_Frequency = editSchedule.spnRepeatEvery
				.getSelectedItemPosition();
		// Repeat_By_Id is 1 when repeating by day of week and 0 otherwise.
		rx.schedule.Repeat_By_Id = (editSchedule.rdDayOfWeek.isChecked()) ? 1
				: 0;
		// Uses the raw intent id, so a new prescription stores -1 here.
		rx.schedule.Prescription_Id = intPrescriptionId;
		rx.schedule.Schedule_Id = editSchedule.intScheduleId;
		rx.schedule.Sunday_Ind = (editSchedule.chkSunday.isChecked()) ? 1 : 0;
		rx.schedule.Monday_Ind = (editSchedule.chkMonday.isChecked()) ? 1 : 0;
		rx.schedule.Tuesday_Ind = (editSchedule.chkTuesday.isChecked()) ? 1 : 0;
		rx.schedule.Wednesday_Ind = (editSchedule.chkWednesday.isChecked()) ? 1
				: 0;
		rx.schedule.Thursday_Ind = (editSchedule.chkThursday.isChecked()) ? 1
				: 0;
		rx.schedule.Friday_Ind = (editSchedule.chkFriday.isChecked()) ? 1 : 0;
		rx.schedule.Saturday_Ind = (editSchedule.chkSaturday.isChecked()) ? 1
				: 0;
		rx.schedule.Start_Date = editSchedule.startDate;
		// Without an explicit end date the existing End_Date object is set to epoch time 0 instead
		// of holding a date.
		if (editSchedule.rdEndDate.isChecked()) {
			rx.schedule.End_Date = editSchedule.endDate;
		} else {
			rx.schedule.End_Date.setTime(0L);
		}

		rx.reminders = new Reminders(this);
		// The array is sized to the list's row count, and reminders flagged delete leave their
		// slot null: for three rows with the middle one deleted, slots 0 and 2 hold reminders and
		// slot 1 stays null.
		rx.reminders.reminders = new Reminder[editReminder.lstReminders
				.getCount()];
		for (int i = 0; i < editReminder.lstReminders.getCount(); i++) {
			if (!editReminder.reminders[i].delete) {
				rx.reminders.reminders[i] = new Reminder(this);
				// Each reminder is tied to the schedule id, which comes from the schedule page's
				// intScheduleId.
				rx.reminders.reminders[i].Schedule_Id = rx.schedule.Schedule_Id;
				rx.reminders.reminders[i].Reminder_Time = editReminder.reminders[i].Reminder_Time;
				// Clearing seconds puts reminder times on whole minutes; the Date is the same
				// object the reminder page holds, so its seconds are cleared as well.
				rx.reminders.reminders[i].Reminder_Time.setSeconds(0);
				rx.reminders.reminders[i].Alarm_Ind = editReminder.reminders[i].Alarm_Ind;
			}
		}

		rx.Track_Ind = (editInventory.chkTrackInventory.isChecked()) ? 1 : 0;
		rx.Reminder_Ind = (editInventory.chkRefillReminder.isChecked()) ? 1 : 0;
		rx.Expiration_Date = editInventory.date;
		rx.Medication_Unit_Id = editInventory.spnMedicationUnit
				.getSelectedItemPosition();
		// A blank or whitespace-only field becomes 0; otherwise the text is parsed as an integer,
		// so "12" gives 12. The next five fields follow the same rule.
		rx.Refills_Remaining = (editInventory.txtRefillsRemaining.getText()
				.toString().trim().length() == 0) ? 0 : Integer
				.valueOf(editInventory.txtRefillsRemaining.getText().toString());
		rx.Refills_Used = (editInventory.txtRefillsUsed.getText().toString()
				.trim().length() == 0) ? 0 : Integer
				.valueOf(editInventory.txtRefillsUsed.getText().toString());
		rx.Units_Per_Refill = (editInventory.txtUnitsPerRefill.getText()
				.toString().trim().length() == 0) ? 0 : Integer
				.valueOf(editInventory.txtUnitsPerRefill.getText().toString());
		rx.Reminder_Qty = (editInventory.txtReminderQty.getText().toString()
				.trim().length() == 0) ? 0 : Integer
				.valueOf(editInventory.txtReminderQty.getText().toString());
		rx.Total_Units = (editInventory.txtTotalUnits.getText().toString()
				.trim().length() == 0) ? 0 : Integer
				.valueOf(editInventory.txtTotalUnits.getText().toString());
		rx.Units_Per_Dose = (editInventory.txtUnitsPerDose.getText().toString()
				.trim().length() == 0) ? 0 : Integer
				.valueOf(editInventory.txtUnitsPerDose.getText().toString());
		// A selected item id of -1 means nothing is selected and stores -1; otherwise the id
		// indexes docId, so id 2 stores docId.get(2). The pharmacy spinner below does the same
		// with pharmId.
		rx.Doctor_Contact_Id = (editContact.spnDoctor.getSelectedItemId() == -1L) ? -1
				: editContact.docId.get((int) editContact.spnDoctor
						.getSelectedItemId());
		rx.Pharmacy_Contact_Id = (editContact.spnPharmacy
				.getSelectedItemId() == -1L) ? -1
				: editContact.pharmId.get((int) editContact.spnPharmacy
						.getSelectedItemId());

		// The prescription is written before NotificationAlarm.setAlarm runs, and only then does
		// the screen close.
		rx.Update(true);

		// Update alarms
		NotificationAlarm na = new NotificationAlarm(this);
		na.setAlarm();

		exitScreen();
	}

	private void exitScreen() {
		// Shows the saved message and finishes; it is reached only at the end of Save.
		Toast toast = Toast.makeText(this,
				this.getResources().getString(R.string.editrx_saved),
				Toast.LENGTH_SHORT);
		toast.show();
		this.finish();
	}
}
