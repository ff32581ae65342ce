/*
 * Robolectric tests that drive the profile screens through real activities, dialogs and menus,
 * then check what the lists, pagers, share intents and notices show. Each helper that acts on the
 * UI idles the main looper afterwards, so posted work such as list reloads has run before the next
 * assertion. saveEditor takes the intent the opener last started for a result, opens it as the
 * editor, saves, and hands a result back to the opener. Within a test every step works on the same
 * stored profiles, so the order of steps sets the ids, the row positions and which profile is
 * active.
 */
package com.jalneren.pillpopper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Note;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Schedule;

import com.viewpagerindicator.TitlePageIndicator;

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

/** Profiles screen, switching profile from the lists' menus, and the settings' effects. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesJobsTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * A null intent becomes an explicit intent for the type; setup() takes the activity through
	 * create, start and resume before the looper is idled.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All the text the list's rows show, row after row. */
	private static String rows(ListView list) {
		// populateItems lays out the rows, so getChildAt returns real row views; without it the
		// child count may be zero.
		shadowOf(list).populateItems();
		StringBuilder shown = new StringBuilder();
		// Rows are walked depth first, so a row showing a first and last name adds "Ann|Lee|".
		for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), shown);
		return shown.toString();
	}

	private static void collect(View view, StringBuilder shown) {
		// Only visible, non-empty TextViews count. The default profile has no name, so its row
		// adds nothing and the list reads "Ann|Lee|Bob|Roe|" rather than starting with empty
		// fields.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) shown.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
	}

	private static void tap(ListView list, int position) {
		shadowOf(list).populateItems();
		// The row view and its adapter id are passed as a real click would pass them; idling lets
		// the listener's reaction finish.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(getMainLooper()).idle();
	}

	/** Long-presses a profile row, consuming the press, and picks an option: 0 edit, 1 delete, 2 make active. */
	private static void option(ListView list, int position, int which) {
		shadowOf(list).populateItems();
		// The listener must return true, which marks the long press as consumed so no plain item
		// click follows; the option is then picked from the dialog it opened.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, list.getItemIdAtPosition(position)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		shadowOf(getMainLooper()).idle();
	}

	private static void answer(int button) {
		// button is one of the DialogInterface.BUTTON_* constants on the most recent alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static boolean checked(ListView list, int position) {
		shadowOf(list).populateItems();
		// A visible checkmark on a row marks the active profile.
		return list.getChildAt(position).findViewById(R.id.imgCheckMark).getVisibility() == View.VISIBLE;
	}

	private static String title(SherlockFragmentActivity a) {
		return a.getSupportActionBar().getTitle().toString();
	}

	/** Saves the editor the started intent opens, then returns its result to the opener. */
	private void saveEditor(Activity opener, String first, String last, String allergies) {
		// This consumes the queued start, so each call must follow exactly one launch from opener.
		IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
		EditProfile_Pager edit = open(EditProfile_Pager.class, started.intent);
		((EditText) edit.findViewById(R.id.txtFirstName)).setText(first);
		((EditText) edit.findViewById(R.id.txtLastName)).setText(last);
		// Passing null leaves the allergies the editor loaded unchanged.
		if (allergies != null) ((EditText) edit.findViewById(R.id.txtAllergies)).setText(allergies);
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		// The result is cancelled and carries no data, yet the row and pager checks that follow
		// expect the opener to show the saved values.
		shadowOf(opener).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void profilesAreAddedOpenedEditedActivatedSharedAndDeleted() {
		// Ids are never reused: these are spent, so the ones added below pass 127.
		for (int id = 2; id < 129; id++) {
			Profile spent = new Profile(app);
			spent.Update();
			spent.Profile_Id = id;
			spent.Delete();
		}
		MainMenu menu = open(MainMenu.class, null);
		menu.findViewById(R.id.btnProfiles).performClick();
		Profiles screen = open(Profiles.class, shadowOf(menu).getNextStartedActivity());
		ListView list = screen.lstProfiles;
		assertEquals(1, list.getCount());
		// The only profile left, the default one, is the active one.
		assertTrue(checked(list, 0));

		for (String[] p : new String[][] { { "Ann", "Lee", "nuts" }, { "Bob", "Roe", "dust" } }) {
			screen.findViewById(R.id.btnAddProfile).performClick();
			saveEditor(screen, p[0], p[1], p[2]);
		}
		assertEquals("Ann|Lee|Bob|Roe|", rows(list));

		// Opened: both tabs show the profile; edited from there, the pager and the list follow.
		tap(list, 1);
		IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		Profile_Pager pager = open(Profile_Pager.class, opened.intent);
		assertEquals("PERSONAL", pager.adapter.getPageTitle(0));
		assertEquals("MEDICAL", pager.adapter.getPageTitle(1));
		// The tab titles stand out from their bar, and the selected one from the others.
		TitlePageIndicator titles = (TitlePageIndicator) pager.findViewById(R.id.report_titles);
		// The cast requires the indicator's background to be a plain colour.
		int bar = ((ColorDrawable) titles.getBackground()).getColor();
		assertTrue(bar != titles.getTextColor() && bar != titles.getSelectedColor() && titles.getTextColor() != titles.getSelectedColor());
		// The finds below search the whole activity, so they reach fields from both pages after
		// switching to the second tab.
		pager.myPager.setCurrentItem(1);
		assertEquals("Ann", text(pager, R.id.txtFirstName));
		assertEquals("nuts", text(pager, R.id.txtAllergies));
		shadowOf(pager).clickMenuItem(R.id.menu_edit);
		// Only the name changes; with null allergies the pager must still show "nuts" after
		// reloading.
		saveEditor(pager, "Anne", "Lee", null);
		assertEquals("Anne", text(pager, R.id.txtFirstName));
		assertEquals("nuts", text(pager, R.id.txtAllergies));
		shadowOf(pager).clickMenuItem(R.id.menu_share);
		String shared = shadowOf(pager).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The shared text opens with the full name on its own line and lists the allergies further
		// on.
		assertTrue(shared, shared.startsWith("Anne Lee\n") && shared.contains("Allergies: nuts"));
		shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertTrue(rows(list).startsWith("Anne|Lee|"));

		// Edited from the long-press menu.
		option(list, 2, 0);
		saveEditor(screen, "Rob", "Roe", "dust");
		assertEquals("Anne|Lee|Rob|Roe|", rows(list));

		// Made active: the checkmark moves and the other lists' titles follow.
		option(list, 2, 2);
		assertTrue(checked(list, 2));
		assertFalse(checked(list, 0));
		// Notes is opened after the switch, so its title shows the active profile's first and last
		// name.
		assertEquals("Rob Roe", title(open(Notes.class, null)));

		// Deleting asks first; deleting the active one puts the checkmark back on the first.
		option(list, 2, 1);
		// Cancelling the confirmation leaves all three rows.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, list.getCount());
		option(list, 2, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getCount());
		// Removing the active profile moves the checkmark to row 0, the default profile.
		assertTrue(checked(list, 0));
		option(list, 0, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The default profile can be deleted too, leaving Anne as the only row.
		assertEquals("Anne|Lee|", rows(list));

		// The last profile cannot go.
		option(list, 0, 1);
		// With one profile left, delete shows this toast, and no dialog appears to answer.
		assertEquals(app.getString(R.string.profiles_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
	}

	/** Names profile id (adding it when absent) and gives it a prescription, an appointment and a note. */
	private void addFor(int id, String first, String tag, Date noon) {
		// LoadById comes before the names are set, so Update() writes to that id when it is
		// stored.
		Profile profile = new Profile(app);
		profile.LoadById(id);
		profile.First_Name = first;
		profile.Last_Name = tag;
		profile.Update();
		Prescription rx = new Prescription(app);
		rx.Profile_Id = id;
		rx.Name = "Rx" + tag;
		// The chained assignment sets both fields to 0.
		rx.Medication_Unit_Id = rx.Track_Ind = 0;
		rx.Update(false);
		Schedule daily = new Schedule(app);
		// The schedule is tied to the id that Update(false) gave the prescription.
		daily.Prescription_Id = rx.Prescription_Id;
		daily.Repeat_Type_Id = daily.Repeat_Frequency = 0;
		daily.End_Date = new Date(0);
		daily.Update();
		Appointment appt = new Appointment(app);
		appt.Profile_Id = id;
		appt.Appointment_Type_Id = Appointment.DOCTOR;
		// The appointment and the note share one time on today's date.
		appt.Appointment_Date = noon;
		appt.Description = "Appt" + tag;
		appt.Update();
		Note note = new Note(app);
		note.Profile_Id = id;
		note.Note = "Note" + tag;
		note.Modified_Date = noon;
		note.Update();
	}

	@Test
	public void switchingProfileFromEachListsMenuShowsThatProfilesList() throws Exception {
		Date noon = new Date();
		// Only the hour and minute are reset; seconds and milliseconds keep their current values.
		noon.setHours(12);
		noon.setMinutes(0);
		// Profile 1 is the default profile, renamed here; profile 2 is added.
		addFor(1, "Amy", "Ash", noon);
		addFor(2, "Bob", "Roe", noon);
		String[] names = { "Amy Ash", "Bob Roe" }, tags = { "Ash", "Roe" };

		Class<?>[] screens = { com.jalneren.pillpopper.Prescriptions.class, Appointments.class, Notes.class,
				TakePillList.class, Calendar_Pager.class };
		// Field names are read by reflection; TakePillList also holds its list in
		// lstPrescriptions, and null marks the calendar, whose list sits in the pager's second
		// fragment.
		String[] lists = { "lstPrescriptions", "lstAppointments", "lstNotes", "lstPrescriptions", null };
		for (int i = 0; i < screens.length; i++) {
			SherlockFragmentActivity screen = (SherlockFragmentActivity) open(screens[i].asSubclass(Activity.class), null);
			// Each switch carries over to the next screen, so the starting profile alternates:
			// screen 0 goes from Amy to Bob, screen 1 from Bob to Amy, and screen 4 from Amy to
			// Bob again.
			int from = i % 2, to = 1 - from;
			assertEquals(names[from], title(screen));
			shadowOf(screen).clickMenuItem(R.id.menu_profile);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The profile picker is a plain dialog holding its own lstProfiles list.
			ListView profiles = (ListView) dialog.findViewById(R.id.lstProfiles);
			assertTrue(checked(profiles, from));
			tap(profiles, to);
			// Picking a profile closes the picker.
			assertFalse(dialog.isShowing());
			assertEquals(screens[i].getSimpleName(), names[to], title(screen));
			ListView list = lists[i] == null
					? ((Calendar) ((Calendar_Pager) screen).adapter.getItem(1)).lstCalendar
					: (ListView) screens[i].getDeclaredField(lists[i]).get(screen);
			String shown = rows(list);
			// Every row text from addFor carries the profile's tag, such as "RxRoe", "ApptRoe" or
			// "NoteRoe", so the new tag must appear and the old one must not.
			assertTrue(screens[i].getSimpleName() + ": " + shown, shown.contains(tags[to]));
			assertFalse(screens[i].getSimpleName() + ": " + shown, shown.contains(tags[from]));
		}
	}

	/** Sets the three notice settings on the Settings screen, then posts each kind of notice. */
	@SuppressWarnings("deprecation")
	@Test
	public void noticesCarrySoundVibrateAndFlashOnlyWhenTheSettingsAllow() {
		// Profile 1 gets a prescription with reminders on, 5 units in stock and a reminder
		// quantity of 10.
		Prescription rx = new Prescription(app);
		rx.Profile_Id = 1;
		rx.Name = "Low";
		rx.Medication_Unit_Id = rx.Track_Ind = 0;
		rx.Reminder_Ind = rx.Refills_Remaining = 1;
		rx.Total_Units = 5;
		rx.Reminder_Qty = 10;
		rx.Update(false);
		// This adds profile 2, which owns the appointment.
		new Profile(app).Update();
		Appointment appt = new Appointment(app);
		appt.Profile_Id = 2;
		appt.Appointment_Type_Id = Appointment.DOCTOR;
		appt.Appointment_Date = new Date();
		appt.Update();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The first pass turns all three settings off and the second turns them on, so each notice
		// is checked both ways.
		for (boolean on : new boolean[] { false, true }) {
			Settings settings = open(Settings.class, null);
			for (String key : new String[] { "notice_sound", "notice_vibrate", "notice_flash" })
				((CheckBoxPreference) settings.findPreference(key)).setChecked(on);
			// The null entry stands for the refill path, reached by taking a pill rather than by a
			// broadcast; apptId 1 must match the appointment stored above.
			Intent[] alarms = { null, new Intent(app, RXNotification.class).putExtra("rxId", rx.Prescription_Id),
					new Intent(app, AppointmentNotification.class).putExtra("apptId", 1) };
			for (Intent alarm : alarms) {
				// Clearing first means notification id 1 can only hold the notice this step posts.
				nm.cancelAll();
				if (alarm != null) {
					app.sendBroadcast(alarm);
					shadowOf(getMainLooper()).idle();
				} else {
					open(TakePill.class, new Intent(app, TakePill.class).putExtra("PrescriptionId", rx.Prescription_Id))
							.findViewById(R.id.btnTakePill).performClick();
				}
				Notification notice = shadowOf(nm).getNotification(1);
				// The label names the failing kind in assertion messages.
				String kind = alarm == null ? "refill" : alarm.getComponent().getShortClassName();
				// Sound, vibration and lights each follow their own checkbox.
				assertEquals(kind, on, notice.sound != null);
				assertEquals(kind, on, (notice.defaults & Notification.DEFAULT_VIBRATE) != 0);
				assertEquals(kind, on, (notice.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
				// Auto-cancel is expected whatever the settings.
				assertTrue(kind, (notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);
			}
		}
		// Taking the pill made its profile active; the appointment's notice made its own active.
		assertEquals(2, (int) Utilities.getActiveProfileId(app));
	}

	/** A height typed in centimetres, then shown, edited and shared in feet and inches. */
	@Test
	public void heightFollowsTheMeasureSettingAcrossEntryViewAndShare() {
		Settings settings = open(Settings.class, null);
		ListPreference measure = (ListPreference) settings.findPreference("prefMeasureType");
		// "1" selects centimetres, and the editor opened next hides its feet-and-inches inputs.
		measure.setValue("1");
		EditProfile_Pager add = open(EditProfile_Pager.class, null);
		assertEquals(View.GONE, add.findViewById(R.id.llImperialHeight).getVisibility());
		((EditText) add.findViewById(R.id.txtFirstName)).setText("Cy");
		((EditText) add.findViewById(R.id.txtHeight)).setText("178");
		shadowOf(add).clickMenuItem(R.id.menu_save);

		measure.setValue("0");
		// The profile just saved follows the default profile, so it has id 2.
		Intent intent = new Intent(app, Profile_Pager.class).putExtra("ProfileId", 2);
		Profile_Pager view = open(Profile_Pager.class, intent);
		// 178 cm is 70.08 in, which shows as 5 ft 10 in.
		assertEquals("5 10", text(view, R.id.txtHeightFeet) + " " + text(view, R.id.txtHeightInches));
		shadowOf(view).clickMenuItem(R.id.menu_share);
		assertTrue(shadowOf(view).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("Height: 5 ft 10 in"));

		// The default profile has no height: it shows as none, and saving its name keeps it so.
		Intent first = new Intent(app, EditProfile_Pager.class).putExtra("ProfileId", 1);
		EditProfile_Pager edit = open(EditProfile_Pager.class, first);
		assertEquals(View.GONE, edit.findViewById(R.id.llMetricHeight).getVisibility());
		// With imperial selected the metric row is hidden, and a stored height of 0 shows as 0 ft
		// 0 in.
		assertEquals("0 0", text(edit, R.id.txtHeightFeet) + " " + text(edit, R.id.txtHeightInches));
		((EditText) edit.findViewById(R.id.txtFirstName)).setText("Di");
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		Profile saved = new Profile(app);
		saved.LoadById(1);
		// Saving only a new name must leave the stored height at 0.
		assertEquals(0, (int) saved.Height);
	}
}
