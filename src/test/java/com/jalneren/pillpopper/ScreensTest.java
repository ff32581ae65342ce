/*
 * Robolectric tests that fill in the editor screens, save through the menu, and then check both
 * the stored records and the matching view screens. open builds an explicit intent with at most
 * one int extra, runs the activity to resumed and idles the main looper. The date and spinner
 * helpers idle again after acting, so the screen has reacted before anything is read. setMetric
 * writes the height-unit preference directly, and screens opened after it show heights in
 * centimetres.
 */
package com.jalneren.pillpopper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Prescriptions;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Profiles;
import com.jalneren.pillpopper.classes.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * When extra is null no extra is added and id is ignored; callers pass 0.
	 */
	private <T extends Activity> T open(Class<T> type, String extra, int id) {
		Intent intent = new Intent(context, type);
		if (extra != null) intent.putExtra(extra, id);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * The button opens a DatePickerDialog, and the month is zero-based, so 4 means May.
	 */
	private static void pickDate(Activity a, int buttonId, int year, int month, int day) {
		a.findViewById(buttonId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		// Idling runs the selection listener, which changes which rows the editor shows.
		shadowOf(getMainLooper()).idle();
	}

	private void setMetric(boolean metric) {
		// commit() writes at once, so the next activity opened reads the new unit; "1" is
		// centimetres and "0" is feet and inches.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("prefMeasureType", metric ? "1" : "0").commit();
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() {
		MainMenu menu = open(MainMenu.class, null, 0);
		int[] buttons = { R.id.btnCalendar, R.id.btnTakePill, R.id.btnPrescriptions,
				R.id.btnAppointments, R.id.btnNotes, R.id.btnProfiles };
		Class<?>[] screens = { Calendar_Pager.class, TakePillList.class, com.jalneren.pillpopper.Prescriptions.class,
				Appointments.class, Notes.class, com.jalneren.pillpopper.Profiles.class };
		// buttons and screens are paired by index; only the started intent's class is checked, and
		// no screen is opened.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileAddedThenEditedShowsInProfilePager() {
		String[] genders = context.getResources().getStringArray(R.array.array_Gender);
		EditProfile_Pager add = open(EditProfile_Pager.class, null, 0);
		type(add, R.id.txtFirstName, "Ann");
		type(add, R.id.txtMiddleName, "B");
		type(add, R.id.txtLastName, "Lee");
		type(add, R.id.txtNote, "note");
		// The date picked is 17 May 1980.
		pickDate(add, R.id.btnBirthdate, 1980, 4, 17);
		type(add, R.id.txtHeightFeet, "5");
		type(add, R.id.txtHeightInches, "10");
		select(add, R.id.spnGender, 1);
		type(add, R.id.txtInsurance, "ins");
		type(add, R.id.txtAllergies, "nuts");
		type(add, R.id.txtConditions, "none");
		shadowOf(add).clickMenuItem(R.id.menu_save);
		assertTrue(add.isFinishing());
		assertEquals(context.getString(R.string.screens_profile_saved), ShadowToast.getTextOfLatestToast());

		Profiles profiles = new Profiles(context);
		profiles.LoadProfiles();
		int count = profiles.profiles.length;
		// The newest profile is the last one loaded.
		Profile saved = profiles.profiles[count - 1];
		assertEquals("Ann", saved.First_Name);
		// 5 ft 10 in is 70 in, or 177.8 cm, and is stored as 177, so the conversion drops the
		// fraction.
		assertEquals(177, (int) saved.Height);
		// The height was entered with the imperial unit, the default here.
		assertEquals(0, (int) saved.Height_Measure_Id);
		// The gender is stored as the selected index, written as a string.
		assertEquals("1", saved.Gender);

		Profile_Pager view = open(Profile_Pager.class, "ProfileId", saved.Profile_Id);
		assertEquals("Lee", text(view, R.id.txtLastName));
		// The deprecated constructor counts years from 1900 and months from 0, so this is 17 May
		// 1980.
		assertEquals(Utilities.formatDate(new Date(80, 4, 17)), text(view, R.id.txtBirthdate));
		assertEquals("5", text(view, R.id.txtHeightFeet));
		// 177 cm is 69.69 in, and it shows as 5 ft 10 in, so the reverse conversion rounds to the
		// nearest inch.
		assertEquals("10", text(view, R.id.txtHeightInches));
		assertEquals(genders[1], text(view, R.id.txtGender));
		assertEquals("nuts", text(view, R.id.txtAllergies));

		// Editing loads the same values back, and the height is then entered in centimetres.
		EditProfile_Pager edit = open(EditProfile_Pager.class, "ProfileId", saved.Profile_Id);
		assertEquals("5", text(edit, R.id.txtHeightFeet));
		assertEquals("10", text(edit, R.id.txtHeightInches));
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spnGender)).getSelectedItemPosition());
		assertEquals("ins", text(edit, R.id.txtInsurance));
		setMetric(true);
		edit = open(EditProfile_Pager.class, "ProfileId", saved.Profile_Id);
		// With centimetres selected, the editor shows the stored value unchanged.
		assertEquals("177", text(edit, R.id.txtHeight));
		type(edit, R.id.txtLastName, "Lee-Smith");
		type(edit, R.id.txtHeight, "180");
		select(edit, R.id.spnGender, 0);
		type(edit, R.id.txtConditions, "asthma");
		shadowOf(edit).clickMenuItem(R.id.menu_save);

		profiles.LoadProfiles();
		// The count is unchanged, so saving an existing profile updates it rather than adding one.
		assertEquals(count, profiles.profiles.length);
		Profile edited = new Profile(context);
		edited.LoadById(saved.Profile_Id);
		// Saving in centimetres stores measure id 1.
		assertEquals(1, (int) edited.Height_Measure_Id);
		// Dividing by 86,400,000 ms compares whole UTC days, so differences in time of day within
		// one UTC day are ignored.
		assertEquals(new Date(80, 4, 17).getTime() / 86400000, edited.Birthdate.getTime() / 86400000);
		view = open(Profile_Pager.class, "ProfileId", saved.Profile_Id);
		assertEquals("Lee-Smith", text(view, R.id.txtLastName));
		assertEquals("180", text(view, R.id.txtHeight));
		assertEquals(genders[0], text(view, R.id.txtGender));
		assertEquals("asthma", text(view, R.id.txtConditions));
	}

	@Test
	public void scheduleSavedThroughEditorIsShownBack() {
		String[] repeats = context.getResources().getStringArray(R.array.repeats);
		String[] numbers = context.getResources().getStringArray(R.array.numbers);
		int[] days = { R.id.chkSunday, R.id.chkMonday, R.id.chkTuesday, R.id.chkWednesday,
				R.id.chkThursday, R.id.chkFriday, R.id.chkSaturday };
		Date today = new Date();
		// type, every (index), checked days, end date picked, then switched back to never ends
		Object[][] cases = {
				{ 0, 1, new int[0], false, false },
				{ 1, 0, new int[] { 1, 4 }, true, false },
				{ 2, 0, new int[0], true, true } };
		// Each new prescription's id must be higher than the one before.
		int id = 0;
		for (Object[] c : cases) {
			int repeatType = (Integer) c[0];
			int[] checked = (int[]) c[2];
			boolean pickEnd = (Boolean) c[3], neverAgain = (Boolean) c[4];
			EditPrescription_Pager edit = open(EditPrescription_Pager.class, null, 0);
			type(edit, R.id.txtName, "Rx" + repeatType);
			select(edit, R.id.spnRepeatType, repeatType);
			// Daily shows how often, weekly the days, and monthly how often and by what.
			assertEquals(repeatType != 1 ? View.VISIBLE : View.GONE, edit.findViewById(R.id.llRepeatEvery).getVisibility());
			assertEquals(repeatType == 1 ? View.VISIBLE : View.GONE, edit.findViewById(R.id.llRepeatOn).getVisibility());
			assertEquals(repeatType == 2 ? View.VISIBLE : View.GONE, edit.findViewById(R.id.llRepeatBy).getVisibility());
			select(edit, R.id.spnRepeatEvery, (Integer) c[1]);
			// Day indexes count from Sunday, so {1, 4} is Monday and Thursday.
			for (int day : checked) ((CheckBox) edit.findViewById(days[day])).setChecked(true);
			if (pickEnd) {
				edit.findViewById(R.id.rdEndDate).performClick();
				// Month 5 is zero-based, so the end date is 15 June 2030.
				pickDate(edit, R.id.btnEndDate, 2030, 5, 15);
			}
			if (neverAgain) edit.findViewById(R.id.rdNeverEnds).performClick();
			shadowOf(edit).clickMenuItem(R.id.menu_save);
			assertTrue(edit.isFinishing());

			Prescriptions rxs = new Prescriptions(context);
			// The newest prescription of the active profile is the last loaded.
			rxs.LoadPrescriptionsByProfileId(Utilities.getActiveProfileId(context));
			Prescription rx = rxs.prescriptions[rxs.prescriptions.length - 1];
			assertTrue(rx.Prescription_Id > id);
			id = rx.Prescription_Id;
			// A new schedule starts at the beginning of today.
			Date start = rx.schedule.Start_Date;
			assertEquals(Utilities.formatDate(today), Utilities.formatDate(start));
			// Hours, minutes, seconds and milliseconds must all be zero, which means the start is
			// exactly midnight.
			assertEquals(0, start.getHours() * 3600000L + start.getMinutes() * 60000L + start.getTime() % 60000);

			ViewPrescription_Pager view = open(ViewPrescription_Pager.class, "PrescriptionId", id);
			assertEquals(repeats[repeatType], text(view, R.id.txtRepeatType));
			assertEquals(numbers[(Integer) c[1]], text(view, R.id.txtRepeatEvery));
			assertEquals(repeatType != 1 ? View.VISIBLE : View.GONE, view.findViewById(R.id.llRepeatEvery).getVisibility());
			assertEquals(repeatType == 2 ? View.VISIBLE : View.GONE, view.findViewById(R.id.llRepeatBy).getVisibility());
			for (int day = 0; day < 7; day++)
				assertEquals(Arrays.binarySearch(checked, day) >= 0, ((CheckBox) view.findViewById(days[day])).isChecked());
			// The third case picks an end date and then switches back, so only the second one
			// ends.
			boolean ends = pickEnd && !neverAgain;
			assertEquals(ends ? View.GONE : View.VISIBLE, view.findViewById(R.id.txtNeverEnds).getVisibility());
			if (ends) assertEquals(Utilities.formatDate(new Date(130, 5, 15)), text(view, R.id.txtEndDate));
		}

		// Editing the weekly one loads its schedule and updates it rather than adding another.
		Schedule before = new Schedule(context);
		// id - 1 is the weekly case, on the assumption that the three prescriptions got
		// consecutive ids.
		before.LoadByPrescriptionId(id - 1);
		EditPrescription_Pager edit = open(EditPrescription_Pager.class, "PrescriptionId", id - 1);
		assertEquals(1, ((Spinner) edit.findViewById(R.id.spnRepeatType)).getSelectedItemPosition());
		assertTrue(((CheckBox) edit.findViewById(R.id.chkThursday)).isChecked());
		// The weekly case picked an end date, so the editor restores that choice.
		assertTrue(((CompoundButton) edit.findViewById(R.id.rdEndDate)).isChecked());
		((CheckBox) edit.findViewById(R.id.chkFriday)).setChecked(true);
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		Schedule after = new Schedule(context);
		after.LoadByPrescriptionId(id - 1);
		// The same schedule row is updated; Friday is added, and the start and end dates are kept.
		assertEquals(before.Schedule_Id, after.Schedule_Id);
		assertEquals(1, (int) after.Friday_Ind);
		assertEquals(before.Start_Date, after.Start_Date);
		assertEquals(before.End_Date, after.End_Date);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsScreenSetsWhatUtilitiesReads() {
		Profile profile = new Profile(context);
		profile.First_Name = "Tall";
		profile.Height = 177;
		profile.Gender = "0";
		// No measure id is set, so the 177 is shown with the default unit.
		profile.Update();
		Profiles profiles = new Profiles(context);
		profiles.LoadProfiles();
		// The newest profile is last, which is the one just saved.
		int profileId = profiles.profiles[profiles.profiles.length - 1].Profile_Id;

		MainMenu menu = open(MainMenu.class, null, 0);
		shadowOf(menu).clickMenuItem(R.id.menu_settings);
		assertEquals(Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		Settings settings = open(Settings.class, null, 0);

		// Vibration is on by default, and unchecking the preference is seen by Utilities straight
		// away.
		assertTrue(Utilities.noticeVibrate(context));
		((CheckBoxPreference) settings.findPreference("notice_vibrate")).setChecked(false);
		assertFalse(Utilities.noticeVibrate(context));
		assertTrue(settings.findPreference("notice_flash") instanceof CheckBoxPreference);
		assertTrue(settings.findPreference("notice_sound") instanceof CheckBoxPreference);

		Profile_Pager view = open(Profile_Pager.class, "ProfileId", profileId);
		assertEquals(View.VISIBLE, view.findViewById(R.id.llImperialHeight).getVisibility());
		// 177 cm is 69.69 in, which shows as 5 ft 10 in.
		assertEquals("5", text(view, R.id.txtHeightFeet));

		// The user picks the centimetres entry.
		ListPreference measure = (ListPreference) settings.findPreference("prefMeasureType");
		// The entry is looked up by its shown label "Centimetres", so its value is read from the
		// preference itself rather than written into the test.
		int metric = Arrays.asList(measure.getEntries()).indexOf("Centimetres");
		measure.setValue(measure.getEntryValues()[metric].toString());
		assertTrue(Utilities.isHeightMetric(context));
		view = open(Profile_Pager.class, "ProfileId", profileId);
		assertEquals(View.VISIBLE, view.findViewById(R.id.llMetricHeight).getVisibility());
		// Reopening the screen shows the metric row with the stored 177.
		assertEquals("177", text(view, R.id.txtHeight));
	}
}
