/*
 * Tests the prescription screens end to end under Robolectric: adding through the editor's pages,
 * listing with stock and end flags, viewing, editing, refilling, deleting one or all, sharing, and
 * the doctor and pharmacy contacts linked to a prescription. Helpers wrap the steps the tests
 * repeat. open builds an activity and drains the main looper, and rows makes a list create its
 * child rows. addReminder goes through the time picker, longPress and answer drive the option and
 * confirm dialogs, and share reads the text handed to the share intent. contact and seed store
 * records directly, so each test starts from known data with ids counted in creation order.
 */
package com.jalneren.pillpopper;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.classes.Reminders;
import com.jalneren.pillpopper.classes.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** Prescriptions (add, list, view, edit, refill, delete, share) and their contacts. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionJobsTest {
	Application app = RuntimeEnvironment.getApplication();

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	private <T extends Activity> T open(Class<T> type, int rxId) {
		// Opens a prescription screen for the given id, passed as the PrescriptionId extra.
		return open(type, new Intent(app, type).putExtra("PrescriptionId", rxId));
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int shown(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void tick(View v, int id) {
		((CheckBox) v.findViewById(id)).setChecked(true);
	}

	private static ListView rows(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// Creates the list's child rows so getChildAt and the row views can be read.
		shadowOf(list).populateItems();
		return list;
	}

	private static void addReminder(Activity a, int hour, int minute) {
		a.findViewById(R.id.btnAddReminder).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(BUTTON_POSITIVE).performClick();
		// Idling lets the reminder list show the new time before the next step.
		idle();
	}

	private static String share(Activity a) {
		shadowOf(a).clickMenuItem(R.id.menu_share);
		return shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Long-presses a list row, consuming the press, and picks an rx_options entry. */
	private static void longPress(ListView lst, int position, int option) {
		// The assertion checks that the listener returns true, consuming the press. In these tests
		// option 0 edits, 1 deletes and 2 deletes all.
		assertTrue(lst.getOnItemLongClickListener().onItemLongClick(lst, lst.getChildAt(position), position, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
	}

	/** Answers the latest question and returns it. */
	private static String answer(int button) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(button).performClick();
		idle();
		// Returning the message lets a test check which question it answered.
		return shadowOf(ask).getMessage().toString();
	}

	/** Stores a contact; ids count from 1 in each test's new database. */
	private void contact(int type, String name) {
		Contact c = new Contact(app);
		c.Contact_Type_Id = type;
		c.Name = name;
		c.Phone = "555-0100";
		c.City = "Springfield";
		c.Update();
	}

	/** 10 tablets, 30 a refill, 1 used, 3 left; every 3 days; alarms at hour:30. */
	private Prescription seed(String name, int track, long end, int... hours) {
		Prescription rx = new Prescription(app);
		// Stored under the active profile, which is the profile the list shows.
		rx.Profile_Id = Utilities.getActiveProfileId(app);
		rx.Name = name;
		rx.Track_Ind = track;
		rx.Medication_Unit_Id = 0;
		rx.Total_Units = 10;
		rx.Units_Per_Refill = 30;
		rx.Refills_Used = 1;
		rx.Refills_Remaining = 3;
		rx.schedule = new Schedule(app);
		rx.schedule.Repeat_Type_Id = 0;
		// Frequency 2 reads as "3" on the view page, the same as editor spinner position 2.
		rx.schedule.Repeat_Frequency = 2;
		// An end of 0 is shared as "Ends: Never".
		rx.schedule.End_Date = new Date(end);
		rx.reminders = new Reminders(app);
		rx.reminders.reminders = new Reminder[hours.length];
		for (int i = 0; i < hours.length; i++) {
			Reminder r = rx.reminders.reminders[i] = new Reminder(app);
			// Each reminder is today at hour:30, with seconds taken from now.
			r.Reminder_Time = new Date();
			r.Reminder_Time.setHours(hours[i]);
			r.Reminder_Time.setMinutes(30);
			r.Alarm_Ind = 1;
		}
		rx.Update(true);
		return rx;
	}

	@Test
	public void prescriptionAddedThroughFivePagesIsListedAndShownBack() {
		Prescriptions list = open(Prescriptions.class, new Intent(app, Prescriptions.class));
		// With no prescriptions stored, the list shows its empty-state text.
		assertEquals(VISIBLE, list.findViewById(R.id.txtNothing).getVisibility());
		list.findViewById(R.id.btnAddPrescription).performClick();
		IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		EditPrescription_Pager edit = open(EditPrescription_Pager.class, add.intent);
		View pages = edit.getWindow().getDecorView();

		type(edit, R.id.txtName, "Amoxil");
		type(edit, R.id.txtTakeWith, "food");
		((Spinner) edit.findViewById(R.id.spnRepeatEvery)).setSelection(2);
		addReminder(edit, 8, 30);
		addReminder(edit, 20, 0);
		// The 13:15 reminder is ticked for deletion below, so only 8:30 with an alarm and 20:00
		// without one are saved.
		addReminder(edit, 13, 15);
		ListView reminders = rows(edit, R.id.lstReminders);
		tick(reminders.getChildAt(0), R.id.chkAlarm);
		tick(reminders.getChildAt(2), R.id.chkDelete);
		tick(pages, R.id.chkTrackInventory);
		tick(pages, R.id.chkRefillReminder);
		type(edit, R.id.txtTotalUnits, "10");
		type(edit, R.id.txtUnitsPerRefill, "30");
		type(edit, R.id.txtRefillsRemaining, "3");
		type(edit, R.id.txtReminderQty, " "); // left blank: saved as 0
		((Spinner) edit.findViewById(R.id.spnMedicationUnit)).setSelection(1);
		edit.findViewById(R.id.btnExpirationDate).performClick();
		DatePickerDialog expiry = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens in the editor's window.
		assertSame(edit, ((ContextWrapper) expiry.getContext()).getBaseContext());
		// Months count from 0, so the expiry is 4 March 2031, shown as "04-Mar-31".
		expiry.updateDate(2031, 2, 4);
		expiry.getButton(BUTTON_POSITIVE).performClick();
		idle();

		// A pharmacy added from the contacts page joins the pharmacy spinner on return.
		edit.findViewById(R.id.btnNewContact).performClick();
		IntentForResult newContact = shadowOf(edit).getNextStartedActivityForResult();
		EditContact contact = open(EditContact.class, newContact.intent);
		((Spinner) contact.findViewById(R.id.spnContactType)).setSelection(Contact.PHARMACY);
		type(contact, R.id.txtName, "Corner Pharmacy");
		shadowOf(contact).clickMenuItem(R.id.menu_save);
		shadowOf(edit).receiveResult(newContact.intent, Activity.RESULT_CANCELED, null);
		Spinner pharmacy = (Spinner) edit.findViewById(R.id.spnPharmacy);
		// Position 0 of each contact spinner comes before any contact, so with no doctors stored
		// the doctor spinner has one entry and the new pharmacy sits at position 1.
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spnDoctor)).getCount());
		assertEquals("Corner Pharmacy", pharmacy.getItemAtPosition(1));
		pharmacy.setSelection(1);
		idle();
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		assertEquals(app.getString(R.string.editrx_saved), ShadowToast.getTextOfLatestToast());

		// RESULT_OK from the editor makes the list reload, which hides the empty-state text.
		shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
		assertEquals(GONE, list.findViewById(R.id.txtNothing).getVisibility());
		ListView lst = rows(list, R.id.lstPrescriptions);
		View row = lst.getChildAt(0);
		// Spinner position 1 for the unit reads as "capsule(s)", and the tracked row shows its
		// stock panel.
		assertEquals("Total units 10 capsule(s)", text(row, R.id.txtRemaining));
		assertEquals(VISIBLE, shown(row, R.id.llQuantity));
		assertEquals(GONE, shown(row, R.id.llExpiredQuantity));

		lst.performItemClick(row, 0, lst.getItemIdAtPosition(0));
		ViewPrescription_Pager view = open(ViewPrescription_Pager.class,
				shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals("food", text(view, R.id.txtTakeWith));
		// Spinner position 2 reads as every 3 days.
		assertEquals("3", text(view, R.id.txtRepeatEvery));
		ListView times = rows(view, R.id.lstReminders);
		assertEquals(2, times.getCount());
		assertEquals("8:30 AM", text(times.getChildAt(0), R.id.txtReminder));
		assertEquals(VISIBLE, shown(times.getChildAt(0), R.id.imgAlarm));
		assertEquals("8:00 PM", text(times.getChildAt(1), R.id.txtReminder));
		assertEquals(GONE, shown(times.getChildAt(1), R.id.imgAlarm));
		assertEquals("capsule(s)", text(view, R.id.txtMedicationUnit));
		assertEquals("04-Mar-31", text(view, R.id.txtExpirationDate));
		assertEquals("0", text(view, R.id.txtReminderQty));
		assertEquals("Corner Pharmacy", text(view, R.id.txtPharmacy));
	}

	@Test
	public void editedPrescriptionKeepsOneRowAndItsRefillStaysAfterReopening() {
		// Dr A gets id 1 and Dr B id 2; the prescription points at Dr B and has alarmed reminders
		// at 7:30 and 21:30.
		contact(Contact.DOCTOR, "Dr A");
		contact(Contact.DOCTOR, "Dr B");
		Prescription rx = seed("Lipitor", 1, 0, 7, 21);
		rx.Doctor_Contact_Id = 2;
		rx.Update(false);
		Prescriptions list = open(Prescriptions.class, new Intent(app, Prescriptions.class));
		// Option 0 opens the editor for a result.
		longPress(rows(list, R.id.lstPrescriptions), 0, 0);
		IntentForResult editing = shadowOf(list).getNextStartedActivityForResult();
		EditPrescription_Pager edit = open(EditPrescription_Pager.class, editing.intent);

		Spinner doctor = (Spinner) edit.findViewById(R.id.spnDoctor);
		assertEquals("Dr B", doctor.getSelectedItem());
		ListView reminders = rows(edit, R.id.lstReminders);
		CheckBox alarm = (CheckBox) reminders.getChildAt(0).findViewById(R.id.chkAlarm);
		assertTrue(alarm.isChecked());
		alarm.setChecked(false);
		tick(reminders.getChildAt(1), R.id.chkDelete);
		addReminder(edit, 12, 0);
		type(edit, R.id.txtName, "Lipitor 20");
		// A blank refills-used field is saved as 0.
		type(edit, R.id.txtRefillsUsed, "");
		// Position 1 is Dr A, because position 0 comes before the contacts.
		doctor.setSelection(1);
		idle();
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		shadowOf(list).receiveResult(editing.intent, Activity.RESULT_CANCELED, null);
		ListView lst = rows(list, R.id.lstPrescriptions);
		// The edit updated the existing row instead of adding one.
		assertEquals(1, lst.getCount());
		assertEquals("Lipitor 20", text(lst.getChildAt(0), R.id.txtPrescriptionName));

		ViewPrescription_Pager view = open(ViewPrescription_Pager.class, rx.Prescription_Id);
		ListView times = rows(view, R.id.lstReminders);
		// 7:30 is kept without its alarm, 21:30 is deleted and 12:00 is added.
		assertEquals(2, times.getCount());
		assertEquals(GONE, shown(times.getChildAt(0), R.id.imgAlarm));
		assertEquals("12:00 PM", text(times.getChildAt(1), R.id.txtReminder));
		assertEquals("Dr A", text(view, R.id.txtDoctor));
		assertEquals("0", text(view, R.id.txtRefillsUsed));

		// One refill adds a refill's units and moves one refill from remaining to used.
		assertEquals(VISIBLE, view.findViewById(R.id.llRefill).getVisibility());
		// One refill adds a refill's units: 10 + 30 = 40, refills used go from 0 to 1 and
		// remaining from 3 to 2. The open view, a fresh view and the editor all show these values.
		view.findViewById(R.id.btnRefill).performClick();
		for (Activity again : new Activity[] { view, open(ViewPrescription_Pager.class, rx.Prescription_Id),
				open(EditPrescription_Pager.class, rx.Prescription_Id) }) {
			assertEquals("40", text(again, R.id.txtTotalUnits));
			assertEquals("1", text(again, R.id.txtRefillsUsed));
			assertEquals("2", text(again, R.id.txtRefillsRemaining));
		}
	}

	@Test
	public void unchangedEditKeepsDoctorAndPharmacyWithIdsPast127() {
		// 127 doctors take ids 1 to 127, so Dr Late gets 128 and Late Pharmacy 129.
		for (int i = 1; i <= 127; i++) contact(Contact.DOCTOR, "Dr " + i);
		contact(Contact.DOCTOR, "Dr Late");
		contact(Contact.PHARMACY, "Late Pharmacy");
		Prescription rx = seed("Lipitor", 1, 0, 7);
		rx.Doctor_Contact_Id = 128;
		rx.Pharmacy_Contact_Id = 129;
		rx.Update(false);
		EditPrescription_Pager edit = open(EditPrescription_Pager.class, rx.Prescription_Id);
		assertEquals("Dr Late", ((Spinner) edit.findViewById(R.id.spnDoctor)).getSelectedItem());
		assertEquals("Late Pharmacy", ((Spinner) edit.findViewById(R.id.spnPharmacy)).getSelectedItem());
		// Saving without touching the spinners must keep both ids.
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		rx.LoadById(rx.Prescription_Id);
		assertEquals(128, rx.Doctor_Contact_Id.intValue());
		assertEquals(129, rx.Pharmacy_Contact_Id.intValue());
	}

	@Test
	public void listFlagsStockAndEndedRowsAndDeletesOnlyWhatIsConfirmed() {
		// One tracked prescription that ended a day ago and one untracked that ends now, cut to
		// whole seconds.
		seed("Ended yesterday", 1, System.currentTimeMillis() - 24 * 3600000L);
		seed("Ends today", 0, System.currentTimeMillis() / 1000 * 1000);
		Prescriptions list = open(Prescriptions.class, new Intent(app, Prescriptions.class));
		ListView lst = rows(list, R.id.lstPrescriptions);
		// Only the first row, the ended tracked one, shows the stock and ended panels.
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? VISIBLE : GONE, shown(lst.getChildAt(i), R.id.llQuantity));
			assertEquals(i == 0 ? VISIBLE : GONE, shown(lst.getChildAt(i), R.id.llExpiredQuantity));
		}

		// Delete asks rx_delete_verify; declining keeps both rows, and accepting removes the
		// first.
		longPress(lst, 0, 1);
		assertEquals(app.getString(R.string.rx_delete_verify), answer(BUTTON_NEGATIVE));
		assertEquals(2, rows(list, R.id.lstPrescriptions).getCount());
		longPress(lst, 0, 1);
		answer(BUTTON_POSITIVE);
		lst = rows(list, R.id.lstPrescriptions);
		assertEquals(1, lst.getCount());
		assertEquals("Ends today", text(lst.getChildAt(0), R.id.txtPrescriptionName));

		// Delete all takes every prescription of the active profile and no other.
		seed("Also mine", 0, 0);
		Prescription other = seed("Someone else's", 0, 0);
		// Moves this one to the next profile id, so after Refresh the list shows only the active
		// profile's two rows.
		other.Profile_Id++;
		other.Update(false);
		list.Refresh();
		// Delete all, chosen here from row 1, removes each of the active profile's prescriptions
		// while the other profile's record stays stored.
		longPress(rows(list, R.id.lstPrescriptions), 1, 2);
		assertEquals(app.getString(R.string.rx_delete_all_verify), answer(BUTTON_POSITIVE));
		assertEquals(0, rows(list, R.id.lstPrescriptions).getCount());
		assertEquals(VISIBLE, list.findViewById(R.id.txtNothing).getVisibility());
		Prescription kept = new Prescription(app);
		kept.LoadById(other.Prescription_Id);
		assertEquals("Someone else's", kept.Name);
	}

	@Test
	public void sharedPrescriptionSaysWhatItsPagesShow() {
		contact(Contact.DOCTOR, "Dr Who");
		// Dr Who is id 1, and the reminders are 8:30 and 20:30.
		Prescription rx = seed("Amoxil", 1, 0, 8, 20);
		rx.Doctor_Contact_Id = 1;
		rx.Update(false);
		ViewPrescription_Pager view = open(ViewPrescription_Pager.class, rx.Prescription_Id);
		String shared = share(view);
		assertTrue(shared, shared.contains("Every " + text(view, R.id.txtRepeatEvery) + " day(s)\n"));
		assertTrue(shared, shared.contains("Total units: " + text(view, R.id.txtTotalUnits) + "\n"));
		assertTrue(shared, shared.contains("Units per refill: " + text(view, R.id.txtUnitsPerRefill) + "\n"));
		// An end of 0 reads as never, and each reminder line is indented five spaces and followed
		// by a blank line.
		assertTrue(shared, shared.contains("Ends: Never\n\nReminders\n\n     8:30 AM\n\n     8:30 PM\n"));
		assertTrue(shared, shared.endsWith("Doctor: Dr Who\n\n"));

		// A weekly schedule lists its days instead of an interval.
		rx.schedule.Repeat_Type_Id = 1;
		// Type 1 with Monday and Thursday set; each day name in the share text is followed by a
		// space, hence the space before the newline.
		rx.schedule.Monday_Ind = rx.schedule.Thursday_Ind = 1;
		rx.schedule.Update();
		// Sharing again from the same open view picks up the stored weekly schedule.
		assertTrue(share(view).contains("Repeats: Weekly\n\nRepeat on Monday Thursday \n"));
	}

	@Test
	public void pharmacyViewedFromItsPrescriptionIsSharedAndRetyped() {
		contact(Contact.PHARMACY, "Corner Pharmacy");
		// Untracked, with no reminders, and linked to pharmacy contact 1.
		Prescription rx = seed("Amoxil", 0, 0);
		rx.Pharmacy_Contact_Id = 1;
		rx.Update(false);
		ViewPrescription_Pager pager = open(ViewPrescription_Pager.class, rx.Prescription_Id);
		pager.findViewById(R.id.txtPharmacy).performClick();
		ViewContact view = open(ViewContact.class, shadowOf(pager).getNextStartedActivityForResult().intent);
		assertEquals("Pharmacy", text(view, R.id.txtContactType));
		String shared = share(view);
		// The share text starts with name, type and phone, each followed by a blank line, and
		// includes the city stored by contact.
		assertTrue(shared, shared.startsWith("Name: Corner Pharmacy\n\nType: Pharmacy\n\nPhone: 555-0100\n\n"));
		assertTrue(shared, shared.contains("City: Springfield\n"));

		shadowOf(view).clickMenuItem(R.id.menu_edit);
		IntentForResult editing = shadowOf(view).getNextStartedActivityForResult();
		EditContact edit = open(EditContact.class, editing.intent);
		Spinner type = (Spinner) edit.findViewById(R.id.spnContactType);
		// The contact type constants equal the spinner positions, so the selected position is
		// Contact.PHARMACY.
		assertEquals(Contact.PHARMACY, type.getSelectedItemPosition());
		assertEquals("Springfield", text(edit, R.id.txtCity));
		type.setSelection(Contact.DOCTOR);
		type(edit, R.id.txtPhone, "555-0199");
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		// After a cancelled result the contact view shows the new type, and its share text shows
		// the new phone.
		shadowOf(view).receiveResult(editing.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Doctor", text(view, R.id.txtContactType));
		assertTrue(share(view).contains("Type: Doctor\n\nPhone: 555-0199\n"));
	}
}
