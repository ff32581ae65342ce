/*
 * Drives the appointment and note screens end to end under Robolectric, seeding rows straight
 * through the model classes and then clicking through MainMenu, the list screens and their
 * editors. Editors are opened for a result, filled as a user would and saved from their menu; the
 * result is then handed back to the list by hand before the main looper is idled and the rows are
 * read back. Reminders are checked against the shadow alarm manager. JUnit builds a new instance
 * for each test, so app, alarms and tomorrow start fresh every time.
 */
package com.jalneren.pillpopper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Note;
import com.jalneren.pillpopper.classes.Snooze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Appointments and notes, driven through their screens: add, list, filter, open, edit, share,
 * delete one and delete all; and the rules for when an edited appointment's reminder rings again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentNoteJobsTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the real AlarmManager: alarms the app sets are recorded rather than fired, and
	 * nextAlarm and the emptiness checks read them from here.
	 */
	ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	/**
	 * Tomorrow at 10:30 local time; being a whole day ahead keeps it, and its 10:00 reminder, in
	 * the future whenever the test runs.
	 */
	Date tomorrow = at(1, 10, 30);

	/**
	 * Takes now plus whole days, then rebuilds that day at the given hour and minute with zero
	 * seconds through the fields-based Date constructor, in the default time zone; at(1, 11, 0) is
	 * tomorrow at 11:00.
	 */
	private static Date at(int days, int hour, int minute) {
		// The long literal keeps the product in long: as an int, 25 days (2,160,000,000 ms) would
		// overflow.
		Date d = new Date(System.currentTimeMillis() + days * 86400000L);
		return new Date(d.getYear(), d.getMonth(), d.getDate(), hour, minute);
	}

	/**
	 * Casting to TextView also covers EditText and Button, which extend it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the tasks posted to the main looper, so list reloads and dialog callbacks finish before
	 * the next assertion.
	 */
	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views and menu items can be clicked.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Opens a screen as a user would: starts MainMenu, clicks one of its buttons and builds the
	 * given activity from the intent that click started.
	 */
	private <T extends Activity> T fromMenu(int button, Class<T> type) {
		MainMenu menu = start(MainMenu.class, new Intent(app, MainMenu.class));
		menu.findViewById(button).performClick();
		return start(type, shadowOf(menu).getNextStartedActivity());
	}

	private static List<String> rows(ListView list, int id) {
		// populateItems lays the adapter's rows out as children; the text of the view with the
		// given id is then read from each child, top to bottom.
		shadowOf(list).populateItems();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			shown.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return shown;
	}

	/** Long-presses a row, consuming the press, and picks an rx_options entry. */
	private static void longPress(ListView list, int position, int option) {
		shadowOf(list).populateItems();
		// The true return is asserted because a long press the listener does not consume would
		// also deliver a normal click. In these tests option 0 opens the editor for a result, 1
		// deletes the row and 2 deletes all, each delete waiting on a confirm dialog.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
	}

	private static void answer(int button) {
		// Clicks BUTTON_POSITIVE or BUTTON_NEGATIVE on the latest alert, which in these tests is
		// the delete confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void filter(Activity appts, int which) {
		// Opens the filter menu and picks an entry; in these tests entry 1 switches the list to
		// past appointments.
		shadowOf(appts).clickMenuItem(R.id.menu_filter);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	private void contact(int type, String name) {
		// Writes a contact of the given Contact type straight through the model, with no screen
		// involved.
		Contact c = new Contact(app);
		c.Contact_Type_Id = type;
		c.Name = name;
		c.Update();
	}

	/**
	 * Seeds an appointment with the alarm on and Notification_Time minutes of warning. Contact_Id
	 * is always 1, which appointmentIsOpenedSharedAndEditedFromItsScreen expects to show as Dr
	 * Who, its only contact. A notified value of 1 marks the reminder as already rung.
	 */
	private void appt(int profile, String name, Date when, int minutes, int notified) {
		Appointment a = new Appointment(app);
		a.Profile_Id = profile;
		a.Appointment_Type_Id = Appointment.DOCTOR;
		a.Contact_Id = 1;
		a.Appointment_Date = when;
		a.Description = name;
		a.Notification_Time = minutes;
		a.Alarm_Ind = 1;
		a.Notified_Ind = notified;
		a.Update();
	}

	private static void pick(EditAppointment edit, Date when) {
		// Drives both pickers through btnDate and btnTime. Date.getYear() counts from 1900, and
		// months count from 0 in both Date and DatePicker, so only the year needs shifting.
		edit.findViewById(R.id.btnDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(when.getYear() + 1900, when.getMonth(), when.getDate());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.btnTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(when.getHours(), when.getMinutes());
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Fills the editor as a user would; a null minutes leaves the alarm off. */
	private static void fill(EditAppointment edit, int type, int contact, String name, Date when, String minutes) {
		((Spinner) edit.findViewById(R.id.spnAppointmentType)).setSelection(type);
		// Idles so the type change is handled before a contact is chosen; types 0 and 1 pick from
		// the doctor and pharmacy spinners, and higher types set no contact.
		idle();
		if (type < 2)
			((Spinner) edit.findViewById(type == 0 ? R.id.spnDoctor : R.id.spnPharmacy)).setSelection(contact);
		((EditText) edit.findViewById(R.id.txtName)).setText(name);
		pick(edit, when);
		((CheckBox) edit.findViewById(R.id.chkAlarm)).setChecked(minutes != null);
		if (minutes != null)
			((EditText) edit.findViewById(R.id.txtMinutes)).setText(minutes);
		((EditText) edit.findViewById(R.id.txtNotes)).setText("Bring card");
	}

	private static void save(Activity opener, ShadowActivity.IntentForResult opened, Activity edit) {
		// Each activity is built on its own, so the editor's result never reaches the opener;
		// RESULT_OK is handed to it with the intent it started, and idling lets it reload.
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		shadowOf(opener).receiveResult(opened.intent, Activity.RESULT_OK, null);
		idle();
	}

	private long nextAlarm() {
		// peekNextScheduledAlarm gives null when nothing is scheduled, so callers check for an
		// empty schedule first wherever that can happen.
		return alarms.peekNextScheduledAlarm().triggerAtTime;
	}

	@Test
	public void appointmentsAreAddedAndListedUpcomingOrPast() {
		contact(Contact.DOCTOR, "Dr Who");
		contact(Contact.PHARMACY, "Corner Drugs");
		Appointments appts = fromMenu(R.id.btnAppointments, Appointments.class);
		ListView list = (ListView) appts.findViewById(R.id.lstAppointments);
		assertEquals(View.VISIBLE, appts.findViewById(R.id.txtNothing).getVisibility());

		// March 10 of next year at 14:15, always in the future; month 2 is March because months
		// count from 0.
		Date nextYear = new Date(tomorrow.getYear() + 1, 2, 10, 14, 15);
		// Each row is type, contact position, name, time and minutes as fill takes them: a
		// pharmacy visit with no alarm, a doctor visit with 30 minutes, and an Other visit on 6
		// May 2020 at 8:00 (year 120 plus 1900) with the alarm on and blank minutes.
		Object[][] adds = { { 1, 1, "Pick up", nextYear, null }, { 0, 1, "Checkup", tomorrow, "30" },
				{ 3, 0, "Blood test", new Date(120, 4, 6, 8, 0), "" } };
		for (Object[] add : adds) {
			appts.findViewById(R.id.btnAddAppointment).performClick();
			ShadowActivity.IntentForResult opened = shadowOf(appts).getNextStartedActivityForResult();
			EditAppointment edit = start(EditAppointment.class, opened.intent);
			fill(edit, (Integer) add[0], (Integer) add[1], (String) add[2], (Date) add[3], (String) add[4]);
			save(appts, opened, edit);
			assertEquals(app.getString(R.string.editAppointment_saved), ShadowToast.getTextOfLatestToast());
		}

		assertEquals("Upcoming appointments", text(appts, R.id.txtAppointmentView));
		// Upcoming lists only future rows, earliest first, so Checkup comes before Pick up and the
		// 2020 visit is left out.
		assertEquals(Arrays.asList("Checkup", "Pick up"), rows(list, R.id.txtName));
		assertEquals(Utilities.formatDateTime(nextYear), rows(list, R.id.txtAppointmentTime).get(1));
		assertEquals(View.GONE, appts.findViewById(R.id.txtNothing).getVisibility());
		// Checkup is the one reminder still ahead: 10:30 tomorrow less 30 × 60,000 ms gives 10:00,
		// checked to within a second.
		assertEquals(tomorrow.getTime() - 30 * 60000, nextAlarm(), 1000);
		filter(appts, 1);
		assertEquals("Past appointments", text(appts, R.id.txtAppointmentView));
		assertEquals(Arrays.asList("Blood test"), rows(list, R.id.txtName));
		// The past row shows day, abbreviated month, two-digit year and 12-hour time.
		assertEquals("06-May-20, 8:00 AM", rows(list, R.id.txtAppointmentTime).get(0));
	}

	@Test
	public void appointmentIsOpenedSharedAndEditedFromItsScreen() {
		contact(Contact.DOCTOR, "Dr Who");
		appt(1, "Checkup", tomorrow, 30, 0);
		// appt writes rows directly, so setAlarm is called here to schedule reminders from them.
		new NotificationAlarm(app).setAlarm();
		Appointments appts = fromMenu(R.id.btnAppointments, Appointments.class);
		ListView list = (ListView) appts.findViewById(R.id.lstAppointments);
		shadowOf(list).populateItems();
		// A plain click opens the view screen for a result, read back from the opener's shadow.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult opened = shadowOf(appts).getNextStartedActivityForResult();
		ViewAppointment view = start(ViewAppointment.class, opened.intent);
		// Type, contact, name, minutes, date and time are joined with spaces and compared as one
		// line.
		assertEquals("Doctor Dr Who Checkup 30 " + Utilities.formatEpochDate(tomorrow.getTime()) + " 10:30 AM",
				String.join(" ", text(view, R.id.txtAppointmentType), text(view, R.id.txtContact), text(view, R.id.txtName),
						text(view, R.id.txtMinutes), text(view, R.id.txtDate), text(view, R.id.txtTime)));
		assertEquals(View.VISIBLE, view.findViewById(R.id.llReminder).getVisibility());
		shadowOf(view).clickMenuItem(R.id.menu_share);
		String shared = shadowOf(view).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// Only the start is compared, so later fields of the shared text are not checked here.
		assertTrue(shared, shared.startsWith("Type: Doctor\n\nDoctor: Dr Who\n\nDescription: Checkup\n\n"));

		shadowOf(view).clickMenuItem(R.id.menu_edit);
		ShadowActivity.IntentForResult editing = shadowOf(view).getNextStartedActivityForResult();
		EditAppointment edit = start(EditAppointment.class, editing.intent);
		assertEquals("Dr Who", ((Spinner) edit.findViewById(R.id.spnDoctor)).getSelectedItem());
		assertEquals("30", text(edit, R.id.txtMinutes));
		// Switching to type 3 (Other) with null minutes drops both the contact and the alarm.
		fill(edit, 3, 0, "Lab visit", tomorrow, null);
		save(view, editing, edit);
		assertEquals("Other", text(view, R.id.txtAppointmentType));
		assertEquals(View.GONE, view.findViewById(R.id.llReminder).getVisibility());
		// A freshly built view of the same intent reloads from the database, so this shows the
		// cleared contact was saved.
		assertEquals("", text(start(ViewAppointment.class, opened.intent), R.id.txtContact));
		// Turning the alarm off leaves nothing scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// The list screen reloads only on its result, so the result is handed to it here before
		// the rows are read.
		shadowOf(appts).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("Lab visit"), rows(list, R.id.txtName));
	}

	@Test
	public void appointmentsAreDeletedOneThenAllOfTheActiveProfile() {
		appt(1, "Checkup", tomorrow, 30, 0);
		appt(1, "Dentist", at(3, 9, 0), 15, 0);
		// A past, already notified visit: it stays out of the upcoming list but is still removed
		// by delete all.
		appt(1, "Old visit", new Date(120, 0, 1), 0, 1);
		// Profile 2's row is never listed, yet its alarm is scheduled, which the check after the
		// single delete relies on.
		appt(2, "Other profile's", at(2, 9, 0), 0, 0);
		// Checkup's snooze goes with it, so it no longer rings first.
		Snooze snoozed = new Snooze(app);
		// Id 1 is Checkup, the first row inserted; a snooze 15 minutes from now is earlier than
		// any seeded reminder.
		snoozed.Appointment_Id = 1;
		snoozed.Reminder_Time = new Date(System.currentTimeMillis() + 15 * 60000);
		snoozed.Update();
		new NotificationAlarm(app).setAlarm();
		Appointments appts = fromMenu(R.id.btnAppointments, Appointments.class);
		ListView list = (ListView) appts.findViewById(R.id.lstAppointments);

		longPress(list, 0, 1);
		// Cancelling the delete leaves both upcoming rows in place.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("Checkup", "Dentist"), rows(list, R.id.txtName));
		longPress(list, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Dentist"), rows(list, R.id.txtName));
		// With Checkup and its snooze gone, the earliest is profile 2's 9:00 in two days, ahead of
		// Dentist at 8:45 in three days.
		assertEquals(at(2, 9, 0).getTime(), nextAlarm(), 1000);

		// Delete all clears every row of profile 1, past ones too, as the past filter then shows.
		longPress(list, 0, 2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, appts.findViewById(R.id.txtNothing).getVisibility());
		filter(appts, 1);
		assertEquals(0, list.getCount());
		com.jalneren.pillpopper.classes.Appointments left = new com.jalneren.pillpopper.classes.Appointments(app);
		left.LoadAppointments();
		assertEquals("Other profile's", left.appointments[0].Description);
		// Only profile 2's appointment survives.
		assertEquals(1, left.appointments.length);
	}

	@Test
	public void editedReminderRingsAgainOnlyWhenMovedOrItsMinutesChange() {
		appt(1, "Checkup", tomorrow, 30, 1);
		Appointments appts = fromMenu(R.id.btnAppointments, Appointments.class);
		ListView list = (ListView) appts.findViewById(R.id.lstAppointments);
		// Each pass sets the minutes and time, saves, and expects the matching ring time, where -1
		// means no alarm.
		String[] minutes = { "30", "", "" };
		Date[] moves = { tomorrow, tomorrow, at(1, 11, 0) };
		// Pass 0 keeps 30 minutes and the time, so the rung reminder stays silent; pass 1 blanks
		// the minutes, which rings at the appointment time itself; pass 2 keeps them blank but
		// moves the visit to 11:00, which rings then.
		long[] rings = { -1, tomorrow.getTime(), at(1, 11, 0).getTime() };
		for (int i = 0; i < 3; i++) {
			longPress(list, 0, 0);
			ShadowActivity.IntentForResult opened = shadowOf(appts).getNextStartedActivityForResult();
			EditAppointment edit = start(EditAppointment.class, opened.intent);
			((EditText) edit.findViewById(R.id.txtMinutes)).setText(minutes[i]);
			pick(edit, moves[i]);
			save(appts, opened, edit);
			assertEquals(rings[i], alarms.getScheduledAlarms().isEmpty() ? -1 : nextAlarm(), 1000);
			// The reminder is marked rung again directly, so each pass starts from the same state
			// as the first.
			Appointment rang = new Appointment(app);
			rang.LoadById(1);
			rang.Notified_Ind = 1;
			rang.Update();
		}
	}

	@Test
	public void notesAreAddedListedEditedSharedAndDeleted() {
		// A note of profile 2, saved as id 1, that the list must never show and that delete all
		// must leave alone.
		Note others = new Note(app);
		others.Profile_Id = 2;
		others.Note = "Not mine";
		others.Modified_Date = new Date();
		others.Update();
		Notes notes = fromMenu(R.id.btnNotes, Notes.class);
		ListView list = (ListView) notes.findViewById(R.id.lstNotes);
		assertEquals(View.VISIBLE, notes.findViewById(R.id.txtNothing).getVisibility());
		for (String typed : new String[] { "Ask about dose", "Slept badly" }) {
			notes.findViewById(R.id.btnAddNote).performClick();
			ShadowActivity.IntentForResult opened = shadowOf(notes).getNextStartedActivityForResult();
			EditNote edit = start(EditNote.class, opened.intent);
			((EditText) edit.findViewById(R.id.txtNotes)).setText(typed);
			save(notes, opened, edit);
			assertEquals(app.getString(R.string.editNote_saved), ShadowToast.getTextOfLatestToast());
		}
		// Notes are listed in the order added.
		assertEquals(Arrays.asList("Ask about dose", "Slept badly"), rows(list, R.id.txtNote));
		assertEquals(View.GONE, notes.findViewById(R.id.txtNothing).getVisibility());

		shadowOf(list).populateItems();
		// Opening the second row loads that note into the editor.
		list.performItemClick(list.getChildAt(1), 1, 0);
		ShadowActivity.IntentForResult opened = shadowOf(notes).getNextStartedActivityForResult();
		EditNote edit = start(EditNote.class, opened.intent);
		assertEquals("Slept badly", text(edit, R.id.txtNotes));
		((EditText) edit.findViewById(R.id.txtNotes)).setText("Slept well");
		// Share sends the text as it stands in the box, edited but not yet saved.
		shadowOf(edit).clickMenuItem(R.id.menu_share);
		assertEquals("Slept well", shadowOf(edit).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		save(notes, opened, edit);
		assertEquals(Arrays.asList("Ask about dose", "Slept well"), rows(list, R.id.txtNote));

		longPress(list, 0, 1);
		// Cancelling the delete keeps both notes.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getCount());
		longPress(list, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Slept well"), rows(list, R.id.txtNote));
		// Delete all empties the list and brings back the empty-list message, yet removes only
		// this profile's notes.
		longPress(list, 0, 2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, notes.findViewById(R.id.txtNothing).getVisibility());
		Note kept = new Note(app);
		// Profile 2's note, id 1, is still there untouched.
		kept.LoadById(1);
		assertEquals("Not mine", kept.Note);
	}
}
