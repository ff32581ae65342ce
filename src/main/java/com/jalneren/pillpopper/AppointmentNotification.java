/*
 * When an appointment alarm broadcast arrives, marks that appointment as notified and saves it,
 * then makes its profile the displayed one. It then posts a notification that opens
 * ViewAppointment for the same id, and finally calls NotificationAlarm.setAlarm. The vibration,
 * light and sound options are each checked separately through Utilities.
 */
package com.jalneren.pillpopper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;

import com.jalneren.pillpopper.classes.Appointment;

public class AppointmentNotification extends BroadcastReceiver {
    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // get passed in values
        int apptId = intent.getIntExtra("apptId", -1);

        // flag as notified
        Appointment appt = new Appointment(context);
        // If the intent carries no "apptId" extra, apptId is -1 and is passed to LoadById
        // unchanged.
        appt.LoadById(apptId);
        appt.Notified_Ind = 1;
        appt.Update();

        // change profile that is displaying
        SharedPreferences settings = context.getSharedPreferences(Utilities.getSettingsFileName(), 0);
        // Writes the same "DefaultProfileId" key that the profile picker in Appointments writes,
        // so the next screen shows this appointment's profile.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("DefaultProfileId", appt.Profile_Id);
        editor.commit();

        // get a reference to the notification manager
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // create the notification
        Notification notice = new Notification(R.drawable.ic_launcher, context.getResources().getString(R.string.notice_appointment), System.currentTimeMillis());
        // give the notification a PendingIntent to fire when the user clicks
        Intent i = new Intent(context, ViewAppointment.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("AppointmentId", apptId);
        i.putExtra("reminder", 1);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent gets the
        // new extras, so a tap opens the latest appointment id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notice.setLatestEventInfo(context.getApplicationContext(), context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notice_appointment),
                contentIntent);
        notice.flags = Notification.FLAG_AUTO_CANCEL;
        // check for all the notification options
        if (Utilities.noticeVibrate(context))
            notice.defaults = Notification.DEFAULT_VIBRATE;
        if (Utilities.noticeFlash(context)) {
            // Reassigns flags, so FLAG_AUTO_CANCEL must be repeated here or flashing notifications
            // would stay after a tap.
            notice.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            notice.ledOnMS = 100;
            notice.ledOffMS = 1000;
            notice.ledARGB = Color.BLUE;
        }
        if (Utilities.noticePlaySound(context)) {
            // Builds a resource URI from the package name and the raw sound resource id.
            notice.sound = Uri.parse("android.resource://com.jalneren.pillpopper/" + R.raw.notify);
            notice.audioStreamType = AudioManager.STREAM_NOTIFICATION;
        }
        // pass the notification to the NotificationManager
        nm.notify(1, notice);

        // set the notification alarm
        NotificationAlarm na = new NotificationAlarm(context);
        // Runs only after Update has saved the appointment as notified.
        na.setAlarm();
    }
}
