/*
 * Shows one stored appointment and, when opened from a reminder, offers snooze buttons. onCreate
 * reads the extras and binds the views. It deletes the snooze record named by snoozeId if one was
 * passed, chooses between hiding and loading ads, then runs Refresh to load the appointment into
 * the views. Refresh must come before the last step of onCreate, which saves the appointment's
 * Profile_Id as DefaultProfileId and so makes that profile the one Utilities reports as active.
 * The edit item opens EditAppointment for a result, and onActivityResult runs Refresh again; a
 * snooze button stores a new reminder time, resets the alarm and returns to MainMenu.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Snooze;

import java.util.Date;

/**
 * Shows one appointment, taken from the AppointmentId extra. The reminder and snoozeId extras
 * say whether it was opened from a reminder.
 */
public class ViewAppointment extends SherlockFragmentActivity
{
    TextView txtAppointmentType;
    TextView txtContact;
    TextView txtName;
    TextView txtMinutes;
    TextView txtDate;
    TextView txtTime;
    TextView txtNotes;
    TextView lblContact;
    LinearLayout llSnooze;
    LinearLayout llReminder;
    Button btnSnooze5;
    Button btnSnooze15;
    Button btnSnooze30;
    Button btnSnooze1hr;
    SharedPreferences settings;

    /**
     * -1 means no appointment was passed; Refresh then loads nothing into the views.
     */
    Integer intAppointmentId = -1;
    /**
     * Above -1 only when the reminder extra was set; it decides whether the snooze row is visible.
     */
    Integer intNotification = -1;
    /**
     * Id of a stored snooze passed along with the reminder; -1 when the screen was not reached
     * through a snooze.
     */
    Integer intSnoozeId;
    /**
     * Replaced on every Refresh; onCreate reads its Profile_Id afterwards.
     */
    Appointment appointment;

    /**
     * Request code for EditAppointment, matched in onActivityResult.
     */
    static final int EDIT_APPT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_appointment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.appt_view));

        intAppointmentId = getIntent().getIntExtra("AppointmentId", -1);
        intNotification = getIntent().getIntExtra("reminder", -1);
        intSnoozeId = getIntent().getIntExtra("snoozeId", -1);

        txtAppointmentType = (TextView) findViewById(R.id.txtAppointmentType);
        lblContact = (TextView) findViewById(R.id.lblContact);
        txtContact = (TextView) findViewById(R.id.txtContact);
        txtName = (TextView) findViewById(R.id.txtName);
        txtMinutes = (TextView) findViewById(R.id.txtMinutes);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtNotes = (TextView) findViewById(R.id.txtNotes);
        llSnooze = (LinearLayout) findViewById(R.id.llSnooze);
        llReminder = (LinearLayout) findViewById(R.id.llReminder);
        btnSnooze5 = (Button) findViewById(R.id.btnSnooze5);
        btnSnooze15 = (Button) findViewById(R.id.btnSnooze15);
        btnSnooze30 = (Button) findViewById(R.id.btnSnooze30);
        btnSnooze1hr = (Button) findViewById(R.id.btnSnooze1hr);

        // The snooze row shows only when the reminder extra carries a value above -1; without that
        // extra the row is gone.
        llSnooze.setVisibility((intNotification > -1) ? View.VISIBLE : View.GONE);

        // The snooze that led here has now been opened, so its record is loaded and deleted. A
        // later snooze from this screen writes a new record.
        if (intSnoozeId > -1)
        {
            Snooze objSnooze = new Snooze(this);
            objSnooze.LoadById(intSnoozeId);
            objSnooze.Delete();
        }

        // Each button passes its delay in minutes to snooze; the last passes 60 for one hour.
        btnSnooze5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                snooze(5);
            }
        });

        btnSnooze15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                snooze(15);
            }
        });

        btnSnooze30.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                snooze(30);
            }
        });

        btnSnooze1hr.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                snooze(60);
            }
        });

        // With the key package installed the ad area is hidden; otherwise an ad is requested.
        if (Utilities.isKeyInstalled(this))
        {
            hideAds();
        }
        else
        {
            setupAds();
        }

        // Refresh assigns appointment, which the lines below read; moving this call after them
        // would leave appointment null there.
        Refresh();

        // Writes DefaultProfileId into the private settings file, the value that
        // Utilities.getActiveProfileId and getActiveProfileName read.
        SharedPreferences settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("DefaultProfileId", appointment.Profile_Id);
        editor.commit();
    }

    /**
     * rlMainMenu is made INVISIBLE, which still reserves its layout space, while the scroll view
     * is given match-parent width and height.
     */
    private void hideAds()
    {
        ScrollView scroll = (ScrollView) findViewById(R.id.svEditContact);
        RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
        ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(params);
        rlMainMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the AdView visible and loads one ad; Utilities.isTest decides whether the request
     * lists test devices.
     */
    private void setupAds()
    {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest;

        if (Utilities.isTest())
        {
            adRequest = new AdRequest.Builder()
                .addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
                .addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
                .addTestDevice("11AF235FECE2482483860C1801BF251B")
                .addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
                .addTestDevice("547437A184D468D23BFBB6019DA5F205")
                .build();
        }
        else
        {
            adRequest = new AdRequest.Builder().build();
        }

        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    /**
     * The reminder is set relative to now: at 9:50, snooze(15) sets 10:05, and the alarm is set
     * again so that it rings then. CLEAR_TOP then returns to an existing MainMenu, finishing the
     * activities above it.
     */
    private void snooze(Integer minutes)
    {
        Snooze snooze = new Snooze(this);
        snooze.Appointment_Id = intAppointmentId;
        snooze.Reminder_Time = Utilities.addMinutes(new Date(), minutes);
        snooze.Update();
        new NotificationAlarm(this).setAlarm();

        Intent intent = new Intent(this, MainMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds a new Appointment on every call, so values from an earlier load never carry over.
     * With intAppointmentId at -1 the text views keep their current text, and only the reminder
     * row is set, from the new object's Alarm_Ind.
     */
    private void Refresh()
    {
        appointment = new Appointment(this);

        if (intAppointmentId > -1)
        {
            appointment.LoadById(intAppointmentId);
            // Appointment_Type_Id is used directly as an index into the appointment_types string
            // array, so stored type ids must match that array's order.
            txtAppointmentType.setText(getResources().getStringArray(R.array.appointment_types)[appointment.Appointment_Type_Id]);

            Contact contact = new Contact(this);
            // Cleared first, so a contact taken off in the editor is not still shown.
            lblContact.setText(R.string.lbl_contact);
            txtContact.setText("");

            // -1 stands for no linked contact. A contact whose load leaves Contact_Id at -1 is
            // also skipped, keeping the cleared label and text.
            if (appointment.Contact_Id > -1)
            {
                contact.LoadById(appointment.Contact_Id);

                if (contact.Contact_Id > -1)
                {
                    // The contact's type picks the label from the contact array, so the row is
                    // headed by the kind of contact instead of the generic label.
                    lblContact.setText(getResources().getStringArray(R.array.contact)[contact.Contact_Type_Id]);
                    txtContact.setText(contact.Name);
                }
            }

            txtName.setText(appointment.Description);
            txtMinutes.setText(appointment.Notification_Time.toString());
            // Both fields come from the same epoch milliseconds: the date as day, month and
            // two-digit year, and the time on a twelve-hour clock.
            txtDate.setText(Utilities.formatEpochDate(appointment.Appointment_Date.getTime()));
            txtTime.setText(Utilities.formatEpochTime(appointment.Appointment_Date.getTime()));
            txtNotes.setText(appointment.Note);
        }
        // Set here, so the reminder row follows an edit made from this screen.
        llReminder.setVisibility((appointment.Alarm_Ind == 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Uses the shared menu_profile_pager menu; the items handled below are edit, home and
        // share.
        getSupportMenuInflater().inflate(R.menu.menu_profile_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_edit)
        {
            // Opened for a result so that onActivityResult can reload the screen when the editor
            // closes.
            Intent editIntent = new Intent(this, EditAppointment.class);
            editIntent.putExtra("AppointmentId", intAppointmentId);
            startActivityForResult(editIntent, EDIT_APPT);
        }

        else if (item.getItemId() == android.R.id.home)
        {
            // Up returns to an existing MainMenu with CLEAR_TOP, finishing the activities above
            // it, the same route that snooze takes.
            Intent intent = new Intent(this, MainMenu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        else if (item.getItemId() == R.id.menu_share)
        {
            // Sends the appointment as plain text built by ExportUtil from the same id.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(android.content.Intent.EXTRA_TEXT, ExportUtil.AppointmentForSharing(this, intAppointmentId));

            // If no app can take the text, startActivity throws ActivityNotFoundException; the
            // empty catch leaves the screen as it was.
            try
            {
                startActivity(email);
            }
            catch (Exception exp)
            {
            }
        }

        // Every item is reported as handled, matched or not.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads after EditAppointment closes whatever its result code, so a cancelled edit also
        // re-reads the stored data.
        if (requestCode == EDIT_APPT)
        {
            Refresh();
        }
    }
}
