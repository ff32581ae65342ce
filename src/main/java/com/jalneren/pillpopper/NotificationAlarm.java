package com.jalneren.pillpopper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * Schedules at most one reminder broadcast: the first day, within today and the next six, that has
 * an appointment or a prescription.
 */
public class NotificationAlarm {

	AlarmManager am;
	Context context;

	public NotificationAlarm(Context c) {
		context = c;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public void setAlarm() {

		// Both receivers use request code 0, so cancelling first leaves only the alarm set below
		// pending.
		clearAlarms();

		try {
			com.jalneren.pillpopper.classes.Calendar objCal = new com.jalneren.pillpopper.classes.Calendar(
					context);

			Date calcDate = new Date(System.currentTimeMillis());

			Thread.sleep(500);

			// Today plus six more days are scanned. The first day that yields an appointment or a
			// prescription sets the alarm and ends the loop.
			for (int i = 0; i < 7; i++) {
				objCal.LoadForNotification(calcDate);
				Date reminderTime = (Date) calcDate.clone();

				// Appointments are checked first, so on a day with both, only the appointment
				// alarm is set.
				if (objCal.Appointment_Id > -1) {

					// create the intent and call the notification receiver
					// class
					Intent intent = new Intent(context,
							AppointmentNotification.class);
					intent.putExtra("apptId", objCal.Appointment_Id);
					intent.putExtra("snoozeId", objCal.Snooze_Id);
					PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(),
							0, intent, PendingIntent.FLAG_ONE_SHOT
									| PendingIntent.FLAG_UPDATE_CURRENT);

					// set the alarm time
					reminderTime.setMinutes(new Date(objCal.Reminder_Time)
							.getMinutes());
					reminderTime.setHours(new Date(objCal.Reminder_Time)
							.getHours());
					// The alarm uses the scanned day's date with the hour and minute of
					// Reminder_Time, at zero seconds.
					reminderTime.setSeconds(00);

					// the reminder offset in Start_Date is subtracted as
					// minutes from the event time. A snooze row's Start_Date
					// is its own epoch time: it rings at that exact time, so
					// once fired it has left the query's window (seconds
					// zeroed would ring it again until that minute passed).
					if (objCal.Snooze_Id > -1)
						reminderTime = new Date(objCal.Reminder_Time);
					else
						reminderTime = Utilities.addMinutes(reminderTime,
								-objCal.Start_Date.intValue());

					am.set(AlarmManager.RTC_WAKEUP, reminderTime.getTime(),
							sender);
					break;
				} else if (objCal.Prescription_Id > -1) {

					// set the alarm time, which is also the dose's scheduled
					// time on the scanned day
					reminderTime.setMinutes(new Date(objCal.Reminder_Time)
							.getMinutes());
					reminderTime.setHours(new Date(objCal.Reminder_Time)
							.getHours());
					reminderTime.setSeconds(00);

					// create the intent and call the notification receiver
					// class
					Intent intent = new Intent(context, RXNotification.class);
					intent.putExtra("rxId", objCal.Prescription_Id);
					intent.putExtra("snoozeId", objCal.Snooze_Id);
					intent.putExtra("ScheduledTime", reminderTime.getTime());
					PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(),
							0, intent, PendingIntent.FLAG_ONE_SHOT
									| PendingIntent.FLAG_UPDATE_CURRENT);

					am.set(AlarmManager.RTC_WAKEUP, reminderTime.getTime(),
							sender);
					break;
				}

				// increase the days by one
				calcDate = Utilities.addDays(calcDate, 1);
				// After the first day, each scanned day starts at midnight.
				calcDate.setHours(0);
				calcDate.setMinutes(0);
				calcDate.setSeconds(0);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Rebuilds the same intents as setAlarm (same class, request code 0). Intent matching ignores
	 * extras, so these cancel alarms that were set with extras.
	 */
	public void clearAlarms() {

		try {
			// clear any prescription notifications
			Intent intent = new Intent(context, RXNotification.class);
			PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(),
					0, intent, PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);

			// clear any appointment notifications
			Intent intent1 = new Intent(context, AppointmentNotification.class);
			PendingIntent sender1 = PendingIntent.getBroadcast(context.getApplicationContext(),
					0, intent1, PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender1);
		} catch (Exception ex) {

		}
	}
}
