/*
 * Saves each kind of record through its Update method, reads it back through the loaders, then
 * changes and deletes it; the day list and next-notification queries are checked against fixed
 * times. The helpers build records for the active profile and save them before returning, so every
 * test works through the shared context and the profile the database starts with. Loaders that
 * find nothing leave their arrays null, and single records left unfound keep ids of -1; several
 * assertions rely on this.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;

import com.jalneren.pillpopper.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The classes' storage through DataBaseHelper over a fresh database. 2024-06-12 is a Wednesday.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/**
	 * Every helper and record reaches the database through this application context.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	static Date at(int month, int day, int hour, int minute) {
		// The deprecated Date constructor counts years from 1900 and months from 0, so month - 1
		// turns a calendar month into its index; at(6, 12, 8, 0) is the 12th of June at 8:00 local
		// time.
		return new Date(124, month - 1, day, hour, minute);
	}

	/**
	 * Saves a prescription with a schedule on Wednesdays and Saturdays and one alarmed reminder
	 * per given time; Update(true) is the call these tests use whenever schedule and reminders
	 * must be stored too.
	 */
	Prescription rx(String name, Integer repeatType, Integer frequency, Date start, Date... reminderTimes) {
		Prescription rx = new Prescription(ctx);
		rx.Profile_Id = Utilities.getActiveProfileId(ctx);
		rx.Name = name;
		rx.schedule = new Schedule(ctx);
		rx.schedule.Repeat_Type_Id = repeatType;
		rx.schedule.Repeat_Frequency = frequency;
		rx.schedule.Start_Date = start;
		rx.schedule.End_Date = new Date(0);
		rx.schedule.Repeat_By_Id = 0;
		rx.schedule.Sunday_Ind = rx.schedule.Monday_Ind = rx.schedule.Tuesday_Ind = rx.schedule.Thursday_Ind = rx.schedule.Friday_Ind = 0;
		// The weekly prescription in the day-list test is due on the 12th only because Wednesday
		// is one of the two flagged days.
		rx.schedule.Wednesday_Ind = 1;
		rx.schedule.Saturday_Ind = 1;
		rx.reminders = new Reminders(ctx);
		rx.reminders.reminders = new Reminder[reminderTimes.length];
		for (int i = 0; i < reminderTimes.length; i++) {
			rx.reminders.reminders[i] = new Reminder(ctx);
			rx.reminders.reminders[i].Reminder_Time = reminderTimes[i];
			rx.reminders.reminders[i].Alarm_Ind = 1;
		}
		rx.Update(true);
		return rx;
	}

	/**
	 * Amount_Taken is fixed at 2, the value the record test reads back before changing it to 1.
	 */
	MedLog log(Integer rxId, Date taken, Date scheduled, Integer asNeeded) {
		MedLog log = new MedLog(ctx);
		log.Prescription_Id = rxId;
		log.Time_Taken = taken;
		log.Scheduled_Time_Taken = scheduled;
		log.Amount_Taken = 2;
		log.User_Profile_Id = Utilities.getActiveProfileId(ctx);
		log.Taken_As_Needed_Ind = asNeeded;
		log.Update();
		return log;
	}

	Appointment appointment(String description, Date date) {
		Appointment appt = new Appointment(ctx);
		appt.Profile_Id = Utilities.getActiveProfileId(ctx);
		appt.Appointment_Date = date;
		appt.Description = description;
		appt.Notification_Time = -15;
		appt.Alarm_Ind = 1;
		appt.Update();
		// The saved appointment is fetched back through the profile's list, and the last entry is
		// taken so the returned copy carries its database id; this takes the newest row to be
		// last.
		Appointments appts = new Appointments(ctx);
		appts.LoadAppointmentsByProfileId(appt.Profile_Id);
		return appts.appointments[appts.appointments.length - 1];
	}

	@Test
	public void startsWithOneProfileThatIsActive() {
		Profiles profiles = new Profiles(ctx);
		profiles.LoadProfiles();
		assertEquals(1, profiles.profiles.length);
		assertEquals("0", profiles.profiles[0].Gender);
		assertEquals(profiles.profiles[0].Profile_Id, Utilities.getActiveProfileId(ctx));
		assertEquals(" ", Utilities.getActiveProfileName(ctx));
	}

	@Test
	public void recordsLoadBackUpdateAndDelete() {
		Profile profile = new Profile(ctx);
		profile.First_Name = "Ann";
		profile.Last_Name = "Lee";
		// 86400000 ms is one day after the epoch; the stored Birthdate must give back exactly that
		// instant.
		profile.Birthdate = new Date(86400000L);
		profile.Height = 170;
		profile.Allergies = "nuts";
		profile.Update();
		Profiles profiles = new Profiles(ctx);
		profiles.LoadProfiles();
		// Index 1, because the profile the database starts with is at index 0.
		profile = profiles.profiles[1];
		assertEquals("Ann Lee", profile.getFullName());
		assertEquals(86400000L, profile.Birthdate.getTime());
		assertEquals("nuts", profile.Allergies);
		profile.Conditions = "asthma";
		profile.Update();
		profile.LoadById(profile.Profile_Id);
		assertEquals("asthma", profile.Conditions);
		profile.Delete();
		profiles.LoadProfiles();
		assertEquals(1, profiles.profiles.length);

		Contact contact = new Contact(ctx);
		contact.Contact_Type_Id = Contact.PHARMACY;
		contact.Name = "Corner";
		contact.ZipCode = "12345";
		contact.Note = "late";
		contact.Update();
		Contacts contacts = new Contacts(ctx);
		// Contacts come back grouped, so the only pharmacy contact is the first entry of the first
		// group.
		contact = contacts.getContactGroupsArray().get(0).get(0);
		assertEquals("12345", contact.ZipCode);
		contact.Name = "Main";
		contact.Update();
		contact.LoadById(contact.Contact_Id);
		assertEquals("Main", contact.Name);
		assertEquals("late", contact.Note);
		contact.Delete();
		// With its last contact deleted, the list has no groups at all, not one empty group.
		assertTrue(new Contacts(ctx).getContactGroupsArray().isEmpty());

		Appointment appt = appointment("Dentist", at(6, 12, 14, 0));
		assertEquals("Dentist", appt.Description);
		assertEquals(-15, (int) appt.Notification_Time);
		appt.Notified_Ind = 1;
		appt.Update();
		appt.LoadById(appt.Appointment_Id);
		assertEquals(1, (int) appt.Notified_Ind);
		Appointments appts = new Appointments(ctx);
		// The range runs from midnight on the 12th to midnight on the 13th, so the 14:00
		// appointment falls inside it.
		appts.LoadAppointmentsByDateAndProfileId(at(6, 12, 0, 0).getTime(), at(6, 13, 0, 0).getTime(), appt.Profile_Id);
		assertEquals(1, appts.appointments.length);
		appts = new Appointments(ctx);
		appts.LoadAppointmentsByDate(at(6, 13, 0, 0).getTime(), at(6, 14, 0, 0).getTime());
		// A range with no appointments leaves the array null rather than empty.
		assertNull(appts.appointments);
		appt.Delete();
		appts.LoadAppointments();
		assertNull(appts.appointments);

		// Prescription 7 is never created; the log keeps the id all the same.
		log(7, at(6, 12, 8, 5), at(6, 12, 8, 0), 0);
		MedLogs logs = new MedLogs(ctx);
		logs.LoadByUserId(Utilities.getActiveProfileId(ctx));
		MedLog log = logs.medLogs[0];
		assertEquals(7, (int) log.Prescription_Id);
		assertEquals(at(6, 12, 8, 5), log.Time_Taken);
		assertEquals(at(6, 12, 8, 0), log.Scheduled_Time_Taken);
		assertEquals(2, (int) log.Amount_Taken);
		log.Amount_Taken = 1;
		log.Update();
		// Reloading by prescription id finds the same row, so Update changed it in place.
		log.LoadByRXId(7);
		assertEquals(1, (int) log.Amount_Taken);
		log.Delete();
		logs = new MedLogs(ctx);
		logs.LoadByUserId(Utilities.getActiveProfileId(ctx));
		assertNull(logs.medLogs);

		Snooze snooze = new Snooze(ctx);
		snooze.Prescription_Id = 7;
		snooze.Reminder_Time = at(6, 12, 8, 15);
		snooze.Scheduled_Time = at(6, 12, 8, 0);
		snooze.Update();
		snooze = new Snooze(ctx);
		// The first snooze in an empty table gets id 1, so it is read back by that literal id.
		snooze.LoadById(1);
		assertEquals(at(6, 12, 8, 15), snooze.Reminder_Time);
		// With Snooze_Id at 1, Update rewrites that row, and the reload shows the new time.
		snooze.Snooze_Id = 1;
		snooze.Reminder_Time = at(6, 12, 8, 30);
		snooze.Update();
		snooze.LoadById(1);
		assertEquals(at(6, 12, 8, 30), snooze.Reminder_Time);
		snooze.Delete();
		snooze = new Snooze(ctx);
		snooze.LoadById(1);
		// With no row found, Prescription_Id stays at -1.
		assertEquals(-1, (int) snooze.Prescription_Id);
	}

	@Test
	public void prescriptionKeepsItsScheduleAndReminders() {
		// Aspirin starts on Saturday the 1st with reminders at 8:00 and 20:00.
		Prescription first = rx("Aspirin", Schedule.REPEAT_TYPE_WEEKLY, 0, at(6, 1, 8, 0), at(6, 1, 8, 0), at(6, 1, 20, 0));
		first.Refills_Remaining = 3;
		first.Refills_Used = 1;
		first.Dosage_Amount = 2.5f;
		// Update(false) saves only the changed refill and dosage fields here; the schedule was
		// stored by the helper.
		first.Update(false);
		rx("Zinc", Schedule.REPEAT_TYPE_DAILY, 0, at(6, 1, 9, 0), at(6, 1, 9, 0));

		// Each prescription reloads itself and its schedule while the list's cursor is open.
		Prescriptions list = new Prescriptions(ctx);
		list.LoadPrescriptionsByProfileId(first.Profile_Id);
		assertEquals(2, list.prescriptions.length);
		// Aspirin, saved first, comes back at index 0.
		assertEquals("Zinc", list.prescriptions[1].Name);
		Prescription loaded = list.prescriptions[0];
		assertEquals(3, (int) loaded.Refills_Remaining);
		assertEquals(1, (int) loaded.Refills_Used);
		assertEquals(2.5f, loaded.Dosage_Amount, 0);
		assertEquals(first.schedule.Schedule_Id, loaded.schedule.Schedule_Id);
		assertEquals(0, (int) loaded.schedule.Repeat_By_Id);
		assertEquals(1, (int) loaded.schedule.Saturday_Ind);
		assertEquals(0, (int) loaded.schedule.Friday_Ind);
		Schedule byId = new Schedule(ctx);
		byId.LoadById(loaded.schedule.Schedule_Id);
		assertEquals(loaded.schedule.Schedule_Id, byId.Schedule_Id);
		assertEquals(0, (int) byId.Repeat_By_Id);
		assertEquals(1, (int) byId.Saturday_Ind);
		Reminders reminders = new Reminders(ctx);
		reminders.LoadRemindersByScheduleId(loaded.schedule.Schedule_Id);
		assertEquals(at(6, 1, 20, 0), reminders.reminders[1].Reminder_Time);

		// Reminders loaded by their schedule are saved back to it: the one left out goes.
		reminders.reminders = new Reminder[] { reminders.reminders[0] };
		reminders.Update();
		reminders.LoadRemindersByScheduleId(loaded.schedule.Schedule_Id);
		assertEquals(1, reminders.reminders.length);
		assertEquals(at(6, 1, 8, 0), reminders.reminders[0].Reminder_Time);
		// One that found none saves nothing.
		Reminders none = new Reminders(ctx);
		// -5 matches no schedule, so the reminders array stays null.
		none.LoadRemindersByScheduleId(-5);
		none.Update();

		// Saving again updates the schedule in place and replaces the reminders.
		first.schedule.Repeat_Frequency = 3;
		// Only the 20:00 reminder is kept.
		first.reminders.reminders = new Reminder[] { first.reminders.reminders[1] };
		first.Update(true);
		Schedule schedule = new Schedule(ctx);
		schedule.LoadByPrescriptionId(first.Prescription_Id);
		assertEquals(first.schedule.Schedule_Id, schedule.Schedule_Id);
		assertEquals(3, (int) schedule.Repeat_Frequency);
		reminders = new Reminders(ctx);
		reminders.LoadRemindersByScheduleId(schedule.Schedule_Id);
		assertEquals(1, reminders.reminders.length);

		// Deleting the prescription removes its schedule and reminders too: each loader below
		// finds nothing.
		first.Delete();
		loaded = new Prescription(ctx);
		loaded.LoadById(first.Prescription_Id);
		assertEquals(-1, (int) loaded.Prescription_Id);
		schedule = new Schedule(ctx);
		schedule.LoadByPrescriptionId(first.Prescription_Id);
		assertEquals(-1, (int) schedule.Schedule_Id);
		reminders = new Reminders(ctx);
		reminders.LoadRemindersByScheduleId(first.schedule.Schedule_Id);
		assertNull(reminders.reminders);
	}

	@Test
	public void noteSavedTwiceIsOneRowAndDeletedIdsAreNotReused() {
		Note note = new Note(ctx);
		note.Profile_Id = 1;
		note.Note = "first";
		note.Modified_Date = new Date();
		note.Update();
		note.Note = "edited";
		// A second Update on the same object rewrites its row instead of adding one.
		note.Update();
		Notes notes = new Notes(ctx);
		notes.LoadNotes();
		assertEquals(1, notes.notes.length);
		assertEquals("edited", notes.notes[0].Note);
		Integer firstId = notes.notes[0].Note_Id;
		notes.notes[0].Delete();
		note = new Note(ctx);
		note.Profile_Id = 1;
		note.Note = "second";
		note.Modified_Date = new Date();
		note.Update();
		// The same Notes object is reused; loading again replaces its array.
		notes.LoadNotesByUserId(1);
		assertEquals(1, notes.notes.length);
		assertEquals("second", notes.notes[0].Note);
		// The new note's id is above the deleted one's, so freed ids are not handed out again.
		assertTrue(notes.notes[0].Note_Id > firstId);
	}

	@Test
	public void appointmentReminderIsDeletedAndVitalsLoadBack() {
		Reminder reminder = new Reminder(ctx);
		// Appointment 5 is never created; the reminder is stored against the id alone.
		reminder.Appointment_Id = 5;
		reminder.Reminder_Time = at(6, 12, 7, 0);
		reminder.Update();
		// Reloading by appointment id fills the object from the stored row, which Delete then
		// removes.
		reminder.LoadByAppointmentId(5);
		reminder.Delete();
		Reminders reminders = new Reminders(ctx);
		reminders.LoadRemindersByAppointmentId(5);
		assertNull(reminders.reminders);

		Vital vital = new Vital(ctx);
		// Vital holds its profile id as a string.
		vital.Profile_Id = "1";
		vital.Modified_Date = at(6, 12, 8, 0);
		vital.Pulse = 60;
		vital.Notes = "resting";
		vital.Update();
		Vitals vitals = new Vitals(ctx);
		vitals.LoadVitals();
		assertEquals(60, (int) vitals.vitals[0].Pulse);
		assertEquals("resting", vitals.vitals[0].Notes);
	}

	@Test
	public void dayListsItsDosesAndAppointments() {
		// A frequency of 1 makes this every other day from the 8th: the 12th and 14th are 4 and 6
		// days on, so it is due; the 13th is 5 days on, so it is not.
		Prescription daily = rx("Daily", Schedule.REPEAT_TYPE_DAILY, 1, at(6, 8, 8, 0), at(6, 8, 8, 0));
		// From Saturday the 1st, the weekly dose matches the 12th through its Wednesday flag.
		rx("Weekly", Schedule.REPEAT_TYPE_WEEKLY, 0, at(6, 1, 9, 0), at(6, 1, 9, 0));
		// The monthly dose from the 12th of May recurs on the 12th.
		rx("Monthly", Schedule.REPEAT_TYPE_MONTHLY, 0, at(5, 12, 10, 0), at(5, 12, 10, 0));
		// This prescription has no schedule, yet it is listed on a day a dose of it was logged as
		// needed.
		Prescription asNeeded = new Prescription(ctx);
		asNeeded.Profile_Id = daily.Profile_Id;
		asNeeded.Name = "AsNeeded";
		asNeeded.Update(false);
		log(daily.Prescription_Id, at(6, 12, 8, 5), at(6, 12, 8, 0), 0);
		log(asNeeded.Prescription_Id, at(6, 12, 11, 0), at(6, 12, 11, 0), 1);
		Appointment appt = appointment("Dentist", at(6, 12, 14, 0));

		Calendars day = new Calendars(ctx);
		day.LoadByDate(at(6, 12, 12, 0));
		// The expected order matches the entries' times: 8:00, 9:00, 10:00, the 11:00 as-needed
		// dose, then the 14:00 appointment.
		String[] names = { "Daily", "Weekly", "Monthly", "AsNeeded", "Dentist" };
		assertEquals(names.length, day.calendars.length);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], day.calendars[i].Name);
		}
		// Taken is 1 for the logged daily dose, -1 for the unlogged weekly one, and 2 for the
		// as-needed one.
		assertEquals(1, (int) day.calendars[0].Taken);
		assertEquals(-1, (int) day.calendars[1].Taken);
		assertEquals(2, (int) day.calendars[3].Taken);
		assertEquals(appt.Appointment_Id, day.calendars[4].Appointment_Id);
		// For an appointment, Reminder_Time holds the appointment's own time in epoch
		// milliseconds.
		assertEquals(at(6, 12, 14, 0).getTime(), (long) day.calendars[4].Reminder_Time);

		// Thursday: the daily dose is every other day, the weekly one is on Wednesdays.
		day = new Calendars(ctx);
		day.LoadByDate(at(6, 13, 12, 0));
		assertNull(day.calendars);
		// LoadByDate on the same object replaces the previous result.
		day.LoadByDate(at(6, 14, 12, 0));
		assertEquals(1, day.calendars.length);
		assertEquals("Daily", day.calendars[0].Name);
		assertEquals(-1, (int) day.calendars[0].Taken);
	}

	@Test
	public void nextReminderIsTheFirstAlarmAppointmentOrSnooze() {
		// Due on the 12th at 6:00, so passed by 7:00.
		rx("Monthly", Schedule.REPEAT_TYPE_MONTHLY, 0, at(5, 12, 6, 0), at(5, 12, 6, 0));
		// The reminders are at 8:00 and 7:10; the 7:10 one is silenced below, so the next alarm
		// after 7:00 on the 12th is the 8:00 one.
		Prescription daily = rx("Daily", Schedule.REPEAT_TYPE_DAILY, 0, at(6, 11, 8, 0), at(6, 11, 8, 0), at(6, 11, 7, 10));
		Reminder silent = daily.reminders.reminders[1];
		silent.Alarm_Ind = 0;
		daily.reminders.Update();

		Calendar next = new Calendar(ctx);
		next.LoadForNotification(at(6, 12, 7, 0));
		assertEquals(daily.schedule.Schedule_Id, next.Schedule_Id);
		// Reminder_Time comes back as the reminder's stored time on the 11th, not as its
		// occurrence on the 12th.
		assertEquals(at(6, 11, 8, 0).getTime(), (long) next.Reminder_Time);

		// An appointment at 7:45 not yet notified comes before the 8:00 dose.
		Appointment appt = appointment("Dentist", at(6, 12, 7, 45));
		next = new Calendar(ctx);
		next.LoadForNotification(at(6, 12, 7, 0));
		assertEquals(appt.Appointment_Id, next.Appointment_Id);
		// Once marked notified, the appointment is passed over and Appointment_Id stays at -1.
		appt.Notified_Ind = 1;
		appt.Update();
		next = new Calendar(ctx);
		next.LoadForNotification(at(6, 12, 7, 0));
		assertEquals(-1, (int) next.Appointment_Id);

		Snooze snooze = new Snooze(ctx);
		snooze.Prescription_Id = daily.Prescription_Id;
		snooze.Reminder_Time = at(6, 12, 7, 30);
		snooze.Update();
		// The 7:30 snooze comes before the 8:00 dose and is picked; as the first snooze it has id
		// 1.
		next.LoadForNotification(at(6, 12, 7, 0));
		assertEquals(1, (int) next.Snooze_Id);
		assertEquals(daily.Prescription_Id, next.Prescription_Id);
	}
}
