/*
 * Tests jobs that pass from one screen to another under Robolectric. A date picked on the calendar
 * pager starts a new pager around that date, and a prescription's doctor link opens the contact,
 * whose edit shows once the result comes back. A profile shares the height it shows in the measure
 * set by preference, and an appointment alarm can be snoozed and rings again. Each test builds the
 * activities it needs and follows the intents they start. sharing and shared open a profile screen
 * and read its share text, and ring fires the next alarm and opens the appointment its
 * notification names.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * One test per job that crosses screens: going to a date, viewing a prescription's contact,
 * sharing a height, snoozing an appointment reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossScreenJobsTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pickedDateShowsBetweenTheDayBeforeAndAfter() {
		Calendar_Pager pager = Robolectric.buildActivity(Calendar_Pager.class).setup().get();
		assertEquals(app.getString(R.string.cal_today), pager.adapter.getPageTitle(1));
		shadowOf(pager).clickMenuItem(R.id.menu_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so this picks 1 March 2014.
		dialog.updateDate(2014, 2, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		Calendar_Pager picked = Robolectric.buildActivity(Calendar_Pager.class,
				shadowOf(pager).getNextStartedActivity()).setup().get();
		shadowOf(getMainLooper()).idle();
		// The three pages are the day before, the day itself and the day after. new Date(114, 1,
		// 28 + i) gives 28 February 2014, then 29 and 30 February, which Date rolls over to 1 and
		// 2 March.
		for (int i = 0; i < 3; i++) {
			assertEquals(Utilities.formatFullDateLong(app, new Date(114, 1, 28 + i)),
					((Calendar) picked.adapter.getItem(i)).txtDate.getText().toString());
		}
	}

	@Test
	public void tappedDoctorOpensItsContactAndItsEditShowsOnReturn() {
		Contact doctor = new Contact(app);
		doctor.Contact_Type_Id = Contact.DOCTOR;
		doctor.Name = "Dr Old";
		doctor.Update();
		Prescription rx = new Prescription(app);
		rx.Profile_Id = 1;
		rx.Doctor_Contact_Id = 1;
		rx.Medication_Unit_Id = rx.Track_Ind = 0;
		// The daily schedule is stored on its own, linked to the prescription by its id.
		rx.Update(false);
		Schedule daily = new Schedule(app);
		daily.Prescription_Id = rx.Prescription_Id;
		daily.Repeat_Type_Id = daily.Repeat_Frequency = 0;
		daily.Update();
		ViewPrescription_Pager pager = Robolectric.buildActivity(ViewPrescription_Pager.class,
				new Intent(app, ViewPrescription_Pager.class).putExtra("PrescriptionId", rx.Prescription_Id)).setup().get();
		TextView txtDoctor = (TextView) pager.findViewById(R.id.txtDoctor);

		txtDoctor.performClick();
		ShadowActivity.IntentForResult opened = shadowOf(pager).getNextStartedActivityForResult();
		ViewContact view = Robolectric.buildActivity(ViewContact.class, opened.intent).setup().get();
		assertEquals("Dr Old", ((TextView) view.findViewById(R.id.txtName)).getText().toString());
		shadowOf(view).clickMenuItem(R.id.menu_edit);
		EditContact edit = Robolectric.buildActivity(EditContact.class, shadowOf(view).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.txtName)).setText("Dr New");
		shadowOf(edit).clickMenuItem(R.id.menu_save);

		// Even after a cancelled result the prescription screen shows the renamed doctor.
		shadowOf(pager).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Dr New", txtDoctor.getText().toString());
	}

	@Test
	public void profileSharesTheHeightItShows() {
		Profile profile = new Profile(app);
		profile.LoadById(1);
		// 177 cm is about 69.7 in, shown as 5 ft 10 in after rounding; the share text uses the
		// same figures.
		profile.Height = 177;
		profile.Update();

		Profile_Pager pager = sharing();
		assertEquals("5", ((TextView) pager.findViewById(R.id.txtHeightFeet)).getText().toString());
		assertEquals("10", ((TextView) pager.findViewById(R.id.txtHeightInches)).getText().toString());
		assertTrue(shared(pager).contains(": 5 ft 10 in"));
		// Measure type "1" switches to centimetres, and a new screen is built so it reads the
		// changed preference.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefMeasureType", "1").commit();
		assertTrue(shared(sharing()).contains(": 177 cm"));
	}

	private Profile_Pager sharing() {
		return Robolectric.buildActivity(Profile_Pager.class,
				new Intent(app, Profile_Pager.class).putExtra("ProfileId", 1)).setup().get();
	}

	private String shared(Profile_Pager pager) {
		shadowOf(pager).clickMenuItem(R.id.menu_share);
		return shadowOf(pager).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void snoozedAppointmentReminderRingsAgain() throws Exception {
		Appointment appt = new Appointment(app);
		appt.Profile_Id = 1;
		appt.Appointment_Type_Id = Appointment.DOCTOR;
		// The appointment falls on a whole minute an hour from now, so its alarm, 15 minutes
		// earlier, is due about 45 minutes from now.
		appt.Appointment_Date = new Date((System.currentTimeMillis() / 60000 + 60) * 60000);
		appt.Description = "Checkup";
		appt.Notification_Time = 15;
		appt.Alarm_Ind = 1;
		appt.Update();
		new NotificationAlarm(app).setAlarm();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(appt.Appointment_Date.getTime() - 15 * 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);

		ViewAppointment reminded = ring(alarms);
		assertEquals(View.VISIBLE, reminded.findViewById(R.id.llSnooze).getVisibility());
		long before = System.currentTimeMillis();
		// Snoozing for 5 minutes schedules the next alarm 5 minutes from the click, and that alarm
		// reopens the same appointment.
		reminded.findViewById(R.id.btnSnooze5).performClick();
		long trigger = alarms.peekNextScheduledAlarm().triggerAtTime;
		assertTrue(trigger >= before + 5 * 60000 && trigger <= System.currentTimeMillis() + 5 * 60000);
		assertEquals("Checkup", ((TextView) ring(alarms).findViewById(R.id.txtName)).getText().toString());
	}

	/** Fires the next alarm and opens the notification it posts. */
	private ViewAppointment ring(ShadowAlarmManager alarms) throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Clearing notices first makes id 1 the notice this alarm posts; getNextScheduledAlarm
		// also takes the alarm off the shadow's list.
		nm.cancelAll();
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();
		Notification notice = shadowOf(nm).getNotification(1);
		return Robolectric.buildActivity(ViewAppointment.class,
				shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
	}
}
