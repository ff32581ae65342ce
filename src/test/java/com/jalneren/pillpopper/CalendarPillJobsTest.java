/*
 * Drives the app's real activities under Robolectric over records stored through the model
 * classes, then checks what the calendar, take-pill screen and list show, the stock saved back,
 * the notifications posted and the alarms scheduled. Helper rx seeds a daily prescription, and day
 * builds clock times relative to now so the tests hold on any date. open starts an activity and
 * drains the main looper before anything is read. rows and tap read and click calendar rows by
 * their "name:status" text, swipe moves the pager, and ring fires the next alarm and opens the
 * screen its notification points to. JUnit makes a new instance for each test, so the three fields
 * are fetched again every time.
 */
package com.jalneren.pillpopper;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.MedLog;
import com.jalneren.pillpopper.classes.MedLogs;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.classes.Reminders;
import com.jalneren.pillpopper.classes.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The calendar, taking pills, and pill reminders; times are relative to now. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPillJobsTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow lists posted notifications by id; both the refill notice and the dose notice are
	 * read as id 1.
	 */
	NotificationManager nm = app.getSystemService(NotificationManager.class);
	/**
	 * The shadow lets a test peek at or take the next scheduled alarm and send its PendingIntent
	 * itself instead of waiting for the trigger time.
	 */
	ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	/** A daily prescription set up three days ago, 2 tablets a dose, with an alarm at noon. */
	private Prescription rx(String name, int profileId, int total, int reminderQty, int refills, int track) {
		Prescription rx = new Prescription(app);
		rx.Profile_Id = profileId;
		rx.Name = name;
		// Unit 0 reads as "tablet(s)", so one dose of 2 units shows on the calendar as "1 dose 2
		// tablet(s)".
		rx.Medication_Unit_Id = 0;
		rx.Units_Per_Dose = 2;
		rx.Total_Units = total;
		rx.Reminder_Qty = reminderQty;
		rx.Refills_Remaining = refills;
		rx.Track_Ind = track;
		rx.schedule = new Schedule(app);
		// Repeat type and frequency 0 make a dose due every day, which is why yesterday, today and
		// tomorrow each get a row.
		rx.schedule.Repeat_Type_Id = rx.schedule.Repeat_Frequency = 0;
		rx.schedule.Start_Date = day(-3, 0);
		// An end date of 0 is what the prescription tests' shared text shows as "Ends: Never".
		rx.schedule.End_Date = new Date(0);
		rx.reminders = new Reminders(app);
		Reminder noon = new Reminder(app);
		// The reminder is dated on the start day, but only its hour and minute decide when it
		// rings: the reminderSetDaysAgo test expects today's or tomorrow's noon.
		noon.Reminder_Time = day(-3, 12);
		noon.Alarm_Ind = 1;
		rx.reminders.reminders = new Reminder[] { noon };
		// In each test's fresh database the first prescription saved gets id 1, which later
		// lookups such as LoadById(1) rely on.
		rx.Update(true);
		return rx;
	}

	/**
	 * Adds offset days to now and sets the clock to hour:00:00; for example, day(-3, 12) run at
	 * 15:42 gives noon three days ago. Milliseconds are kept from the current time, so two calls
	 * with equal arguments can differ slightly, and the tests compare such dates through formatted
	 * text.
	 */
	private static Date day(int offset, int hour) {
		Date d = Utilities.addDays(new Date(), offset);
		d.setHours(hour);
		d.setMinutes(0);
		d.setSeconds(0);
		return d;
	}

	/**
	 * setup runs create, start and resume; idling the main looper afterwards lets posted work
	 * finish before the test reads any views.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/**
	 * Index 1 is the centre page. At first 0, 1 and 2 are yesterday, today and tomorrow, and after
	 * a swipe the centre moves with the pager.
	 */
	private static Calendar page(Calendar_Pager pager, int i) {
		return (Calendar) pager.adapter.getItem(i);
	}

	/** Each row as "name:status", plus the doses and amount when taken. */
	private static List<String> rows(Calendar page) {
		// Makes the ListView create its child rows, which getChildAt and findViewById below read.
		shadowOf(page.lstCalendar).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < page.lstCalendar.getChildCount(); i++) {
			View v = page.lstCalendar.getChildAt(i);
			String row = text(v, R.id.txtName) + ":" + text(v, R.id.txtStatus);
			// Only rows with a visible taken panel get the dose count and amount appended, e.g.
			// "Daily:Taken 1 dose 2 tablet(s)"; the others stay as "Daily:Missed" or "Daily:".
			if (v.findViewById(R.id.llTakenStatus).getVisibility() == View.VISIBLE)
				row += " " + text(v, R.id.txtNumDoses) + " " + text(v, R.id.txtTotalAmount);
			rows.add(row);
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the row shown as "name:status". */
	private static Intent tap(Calendar_Pager pager, int i, String row) {
		ListView list = page(pager, i).lstCalendar;
		List<String> rows = rows(page(pager, i));
		int r = 0;
		while (!rows.get(r).equals(row) && !rows.get(r).startsWith(row + " ")) r++;
		// The click starts an activity from the pager, and its intent is returned for the caller
		// to open.
		list.performItemClick(list.getChildAt(r), r, r);
		return shadowOf(pager).getNextStartedActivity();
	}

	/** Drags the pager by most of a page and lets it settle, frame by frame. */
	private static void swipe(Calendar_Pager pager, int days) {
		ViewPager vp = pager.myPager;
		vp.beginFakeDrag();
		// A negative drag moves forward. With days = 1 the pager is dragged 0.6 of its width left
		// onto the next day; with -1 it is dragged right onto the previous day.
		vp.fakeDragBy(-days * vp.getWidth() * 0.6f);
		vp.endFakeDrag();
		// ViewPager advances its settle animation in computeScroll, which runs when the view is
		// drawn. The loop therefore draws the window onto an offscreen bitmap after each 50 ms of
		// looper time, 1.5 s in all.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int f = 0; f < 30; f++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			pager.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void calendarShowsTheActiveProfilesDaysSwipesAndOpensItsRows() {
		// A second profile owns "Theirs", which must appear on no page because the calendar lists
		// only profile 1's records.
		Profile other = new Profile(app);
		other.First_Name = "Other";
		other.Update();
		rx("Daily", 1, 20, 0, 0, 0);
		rx("Theirs", 2, 20, 0, 0, 0);
		Appointment appt = new Appointment(app);
		appt.Profile_Id = 1;
		appt.Appointment_Type_Id = Appointment.DOCTOR;
		appt.Appointment_Date = day(0, 9);
		appt.Description = "Checkup";
		appt.Notification_Time = 15;
		appt.Update();
		// An as-needed log of 1 dose of prescription 1 by profile 1; today shows it as "Taken as
		// needed 1 dose 2 tablet(s)".
		MedLog asNeeded = new MedLog(app);
		asNeeded.Prescription_Id = asNeeded.Amount_Taken = asNeeded.User_Profile_Id = asNeeded.Taken_As_Needed_Ind = 1;
		asNeeded.Update();

		MainMenu menu = open(MainMenu.class, null);
		menu.findViewById(R.id.btnCalendar).performClick();
		Calendar_Pager pager = open(Calendar_Pager.class, shadowOf(menu).getNextStartedActivity());
		assertEquals("Yesterday Today Tomorrow", pager.adapter.getPageTitle(0) + " "
				+ pager.adapter.getPageTitle(1) + " " + pager.adapter.getPageTitle(2));
		// Yesterday's noon dose has no log, so it reads Missed.
		assertEquals(asList("Daily:Missed"), rows(page(pager, 0)));
		List<String> today = rows(page(pager, 1));
		// Today holds the appointment, the as-needed log and today's noon dose; that dose's status
		// depends on the hour the test runs, so it is not checked.
		assertEquals(3, today.size());
		assertTrue(today.containsAll(asList("Checkup:Appointment", "Daily:Taken as needed 1 dose 2 tablet(s)")));
		// Tomorrow's dose is not due yet, so its status is empty.
		assertEquals(asList("Daily:"), rows(page(pager, 2)));

		swipe(pager, 1);
		// After one swipe forward the centre page is tomorrow. Page 2 has no relative name, so its
		// title is the formatted date two days ahead.
		assertEquals(Utilities.formatFullDateLong(app, day(1, 0)), page(pager, 1).txtDate.getText().toString());
		assertEquals("Tomorrow", pager.adapter.getPageTitle(1));
		assertEquals(Utilities.formatDate(day(2, 0)), pager.adapter.getPageTitle(2));
		swipe(pager, -1);
		swipe(pager, -1);
		assertEquals("Yesterday", pager.adapter.getPageTitle(1));
		assertEquals(asList("Daily:Missed"), rows(page(pager, 1)));

		// menu_today starts a new pager, opened next, whose centre page is today.
		shadowOf(pager).clickMenuItem(R.id.menu_today);
		pager = open(Calendar_Pager.class, shadowOf(pager).getNextStartedActivity());
		assertEquals(Utilities.formatFullDateLong(app, new Date()), page(pager, 1).txtDate.getText().toString());
		ViewAppointment viewAppt = open(ViewAppointment.class, tap(pager, 1, "Checkup:Appointment"));
		assertEquals("Checkup", ((TextView) viewAppt.findViewById(R.id.txtName)).getText().toString());
		// Tapping tomorrow's untaken dose opens TakePill for that dose, due tomorrow at noon.
		TakePill take = open(TakePill.class, tap(pager, 2, "Daily:"));
		assertEquals("Daily", text(take.getWindow().getDecorView(), R.id.txtTakePill_RXName));
		assertEquals(Utilities.formatDateTime(day(1, 12)), text(take.getWindow().getDecorView(), R.id.txtTakePill_ScheduledTime));
	}

	@Test
	public void pillTakenFromListAndCalendarLowersStockAndShowsTaken() throws Exception {
		// 20 units, refill notice at 14, one refill left and stock tracked, so taking 3 doses of 2
		// units brings the stock exactly to the notice level.
		rx("Daily", 1, 20, 14, 1, 1);
		MainMenu menu = open(MainMenu.class, null);
		menu.findViewById(R.id.btnTakePill).performClick();
		TakePillList list = open(TakePillList.class, shadowOf(menu).getNextStartedActivity());
		ListView rxs = (ListView) list.findViewById(R.id.lstPrescriptions);
		shadowOf(rxs).populateItems();
		rxs.performItemClick(rxs.getChildAt(0), 0, 0);
		TakePill take = open(TakePill.class, shadowOf(list).getNextStartedActivityForResult().intent);
		// The dose starts at 1 and does not go below 1, so the taps give 1, 4 and then 3; 3 doses
		// of 2 units read as "6.0 tablet(s)".
		take.findViewById(R.id.btnLowerDose).performClick();
		for (int i = 0; i < 3; i++) take.findViewById(R.id.btnIncreaseDose).performClick();
		take.findViewById(R.id.btnLowerDose).performClick();
		assertEquals("3", ((EditText) take.findViewById(R.id.txtDose)).getText().toString());
		assertEquals("6.0 tablet(s)", ((TextView) take.findViewById(R.id.txtTabletSize)).getText().toString());
		take.findViewById(R.id.btnTakePill).performClick();

		Prescription rx = new Prescription(app);
		rx.LoadById(1);
		// 20 - 6 = 14 meets Reminder_Qty, so notice 1 asks for a refill, and tapping it leads to
		// prescription 1.
		assertEquals(14, (int) rx.Total_Units);
		Notification refill = shadowOf(nm).getNotification(1);
		assertEquals(app.getString(R.string.notice_refill), refill.tickerText.toString());
		assertEquals(app.getString(R.string.notice_refill), shadowOf(refill).getContentText().toString());
		assertEquals(1, shadowOf(refill.contentIntent).getSavedIntent().getIntExtra("PrescriptionId", -1));

		Calendar_Pager pager = open(Calendar_Pager.class, null);
		// Today's noon dose reads Missed once noon has passed and has an empty status before then,
		// so the row looked up follows the clock.
		take = open(TakePill.class, tap(pager, 1, "Daily:" + (new Date().getHours() >= 12 ? "Missed" : "")));
		// Opened from the calendar rather than from an alarm, TakePill hides its snooze buttons.
		assertEquals(View.GONE, take.findViewById(R.id.llSnooze).getVisibility());
		take.findViewById(R.id.btnTakePill).performClick();
		rx.LoadById(1);
		// One default dose of 2 more units leaves 12.
		assertEquals(12, (int) rx.Total_Units);
		List<String> today = rows(page(open(Calendar_Pager.class, null), 1));
		// The list path logged an as-needed dose, while the calendar path logged the scheduled
		// one.
		assertTrue(today.containsAll(asList("Daily:Taken as needed 3 doses 6 tablet(s)", "Daily:Taken 1 dose 2 tablet(s)")));
	}

	@Test
	public void refillNoticeOnlyAtReminderQtyWithRefillsLeftAndStockTracked() {
		// total, reminder quantity, refills left, tracked, notices due
		int[][] cases = { { 20, 18, 1, 1, 1 }, { 20, 17, 1, 1, 0 }, { 20, 18, 0, 1, 0 }, { 20, 18, 1, 0, 0 } };
		for (int[] c : cases) {
			// Clears the previous case's notice; each case adds a new prescription with its own
			// id.
			nm.cancelAll();
			Prescription rx = rx("Rx", 1, c[0], c[1], c[2], c[3]);
			// An as-needed take of the default dose uses 2 units. Tracked stock goes from 20 to
			// 18, which meets the notice level only in the first case; with level 17, no refills
			// or tracking off, nothing is posted, and untracked stock stays 20.
			open(TakePill.class, new Intent(app, TakePill.class).putExtra("PrescriptionId", rx.Prescription_Id)
					.putExtra("asNeeded", 1)).findViewById(R.id.btnTakePill).performClick();
			rx.LoadById(rx.Prescription_Id);
			assertEquals(c[3] == 1 ? 18 : 20, (int) rx.Total_Units);
			assertEquals(c[4], shadowOf(nm).getAllNotifications().size());
		}
	}

	@Test
	public void tappingATakenDoseEditsItsLogAndStock() {
		rx("Daily", 1, 20, 0, 0, 1);
		Date due = day(0, 12);
		// Taking 2 doses against today's noon creates log 1 and leaves 16 units.
		TakePill take = open(TakePill.class, new Intent(app, TakePill.class).putExtra("PrescriptionId", 1)
				.putExtra("ScheduledTime", due.getTime()));
		take.findViewById(R.id.btnIncreaseDose).performClick();
		take.findViewById(R.id.btnTakePill).performClick();
		MedLog log = new MedLog(app);
		log.LoadById(1);
		// Moves the taken time to one minute past midnight today; the later edit must keep this
		// time rather than replace it with the save time.
		log.Time_Taken = new Date(day(0, 0).getTime() + 60000);
		log.Update();

		// Tapping the taken row reopens log 1 with its 2 doses. Lowering the dose to 1 and saving
		// leaves 18, so the stock reflects the new dose only, not both.
		take = open(TakePill.class, tap(open(Calendar_Pager.class, null), 1, "Daily:Taken"));
		assertEquals("2", ((EditText) take.findViewById(R.id.txtDose)).getText().toString());
		take.findViewById(R.id.btnLowerDose).performClick();
		take.findViewById(R.id.btnTakePill).performClick();
		Prescription rx = new Prescription(app);
		rx.LoadById(1);
		assertEquals(18, (int) rx.Total_Units);
		MedLogs logs = new MedLogs(app);
		logs.LoadByUserId(1);
		// The edit updated the log rather than adding a second one.
		assertEquals(1, logs.medLogs.length);
		assertEquals(asList("Daily:Taken 1 dose 2 tablet(s)"), rows(page(open(Calendar_Pager.class, null), 1)));
		// The edit keeps when the dose was taken and when it was due.
		assertEquals(log.Time_Taken, logs.medLogs[0].Time_Taken);
		assertEquals(due, logs.medLogs[0].Scheduled_Time_Taken);
	}

	@Test
	public void savedReminderRingsOpensTakePillAndItsSnoozeRingsOnce() throws Exception {
		// A new prescription is typed into the editor with reminders 30 and 60 minutes ahead.
		EditPrescription_Pager edit = open(EditPrescription_Pager.class, null);
		((EditText) edit.findViewById(R.id.txtName)).setText("Evening");
		Date at = new Date(System.currentTimeMillis() + 3600000);
		for (Date time : new Date[] { new Date(System.currentTimeMillis() + 1800000), at }) {
			edit.findViewById(R.id.btnAddReminder).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(time.getHours(), time.getMinutes());
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		ListView reminders = (ListView) edit.findViewById(R.id.lstReminders);
		// Only the second listed reminder gets its alarm ticked, so only that one may ring.
		shadowOf(reminders).populateItems();
		((CheckBox) reminders.getChildAt(1).findViewById(R.id.chkAlarm)).setChecked(true);
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		// Only the alarmed reminder rings, at its next hour and minute.
		Date due = new Date();
		due.setHours(at.getHours());
		due.setMinutes(at.getMinutes());
		due.setSeconds(0);
		// If that hour and minute have already passed today, the reminder next rings tomorrow; the
		// 1 s tolerance covers the leftover milliseconds of now.
		if (due.before(new Date())) due = Utilities.addDays(due, 1);
		assertEquals(due.getTime(), alarms.peekNextScheduledAlarm().triggerAtTime, 1000);

		// The alarm posts the dose notice as id 1, and TakePill opened from that notice shows
		// snooze buttons.
		TakePill take = ring();
		assertEquals(app.getString(R.string.notice_rx), shadowOf(nm).getNotification(1).tickerText.toString());
		assertEquals(View.VISIBLE, take.findViewById(R.id.llSnooze).getVisibility());
		String scheduled = ((TextView) take.findViewById(R.id.txtTakePill_ScheduledTime)).getText().toString();
		long before = System.currentTimeMillis();
		take.findViewById(R.id.btnSnooze15).performClick();
		long snooze = alarms.peekNextScheduledAlarm().triggerAtTime;
		// The snooze is set 15 minutes from the click, so its trigger lies after the time read
		// before the click plus 14 minutes and no later than now plus 15.
		assertTrue(snooze > before + 14 * 60000 && snooze <= System.currentTimeMillis() + 15 * 60000);

		take = ring();
		assertEquals("Evening", ((TextView) take.findViewById(R.id.txtTakePill_RXName)).getText().toString());
		// The snooze reopens the same prescription and the same scheduled dose time.
		assertEquals(scheduled, ((TextView) take.findViewById(R.id.txtTakePill_ScheduledTime)).getText().toString());
		// The snooze has rung, so the next alarm is the reminder again.
		assertEquals(due.getTime(), alarms.peekNextScheduledAlarm().triggerAtTime, 1000);

		// Snoozed again, then deleted from the list: neither its reminder nor its snooze rings.
		ring().findViewById(R.id.btnSnooze15).performClick();
		ListView list = (ListView) open(Prescriptions.class, null).findViewById(R.id.lstPrescriptions);
		shadowOf(list).populateItems();
		// Long-press option 1 asks to delete, and confirming removes the prescription. No alarm
		// remains afterwards, the pending snooze included.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderSetDaysAgoOpensTakePillForTheDayItRings() throws Exception {
		rx("Daily", 1, 20, 0, 0, 0);
		// setAlarm schedules from the stored reminders, and the reminder dated three days ago
		// rings at its next noon: today if it is before noon, otherwise tomorrow.
		new NotificationAlarm(app).setAlarm();
		Date noon = day(new Date().getHours() < 12 ? 0 : 1, 12);
		assertEquals(Utilities.formatDateTime(noon),
				((TextView) ring().findViewById(R.id.txtTakePill_ScheduledTime)).getText().toString());
	}

	/** Fires the next alarm and opens the notification it posts. */
	private TakePill ring() throws Exception {
		// Clearing notices first makes id 1 the notice this alarm posts.
		nm.cancelAll();
		// getNextScheduledAlarm takes the alarm off the shadow's list before its PendingIntent is
		// sent, so a later peek sees the alarm after it; idling lets the posted notification
		// appear.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();
		Notification notice = shadowOf(nm).getNotification(1);
		return open(TakePill.class, shadowOf(notice.contentIntent).getSavedIntent());
	}
}
