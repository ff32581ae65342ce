/*
 * Handles a fired reminder broadcast by turning the intent's prescription id, optional snooze id
 * and scheduled time into a status-bar notification that opens TakePill for that dose, then calls
 * setAlarm on a new NotificationAlarm. When a snooze id is present, the dose time is read from the
 * stored snooze, and the snooze is then deleted. Vibration, lights and sound are each added only
 * when the matching Utilities setting returns true.
 */
package com.jalneren.pillpopper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.jalneren.pillpopper.classes.Snooze;

public class RXNotification extends BroadcastReceiver {
	
	NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        
		// getExtras can return null, so the intent must carry extras; a missing rxId becomes -1
		// and a missing ScheduledTime becomes the current time.
		int rxId = bundle.getInt("rxId", -1);
		int snoozeId = intent.getIntExtra("snoozeId", -1);
		long scheduleTime = intent.getLongExtra("ScheduledTime", System.currentTimeMillis());
		
		// A snoozed reminder has fired, so its snooze record is no longer needed. The dose keeps the
		// time it was scheduled for, which the snooze stored.
		if (snoozeId > -1) {
			Snooze mSnooze = new Snooze(context);
			mSnooze.LoadById(snoozeId);
			scheduleTime = mSnooze.Scheduled_Time.getTime();
			mSnooze.Delete();
		}

		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = new Notification(R.drawable.ic_launcher, context.getResources().getString(R.string.notice_rx), System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, TakePill.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("PrescriptionId", rxId);
		notificationIntent.putExtra("ScheduledTime", scheduleTime);
		notificationIntent.putExtra("reminder", 1);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras with this dose's, so tapping opens TakePill for the latest reminder.
		PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notice.setLatestEventInfo(context.getApplicationContext(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notice_rx), pi);
		
		notice.flags = Notification.FLAG_AUTO_CANCEL;
		
		if (Utilities.noticeVibrate(context))
			notice.defaults = Notification.DEFAULT_VIBRATE;
		
		if (Utilities.noticeFlash(context)) {
			// Assigning flags overwrites the earlier value, so auto-cancel is OR-ed back in
			// alongside the lights flag; the blue LED blinks 100 ms on and 1000 ms off.
			notice.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
			notice.ledOnMS = 100;
			notice.ledOffMS = 1000;
			notice.ledARGB = Color.BLUE;
		}
		
		if (Utilities.noticePlaySound(context)) {
			notice.sound = Uri.parse("android.resource://com.jalneren.pillpopper/" + R.raw.notify);
			notice.audioStreamType = AudioManager.STREAM_NOTIFICATION;
		}

		// The fixed id 1 makes a new reminder replace any one still showing rather than stacking
		// beside it.
		nm.notify(1, notice);	

	    NotificationAlarm na = new NotificationAlarm(context);
	    na.setAlarm();
	}
}
