package com.jalneren.pillpopper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.listadapters.Appointment_Adapter;
import com.jalneren.pillpopper.listadapters.Profile_Adapter;

/**
 * Lists appointments for the active profile, filtered to future or past ones, and lets the user
 * add, edit, delete or switch profiles.
 */
public class Appointments extends SherlockFragmentActivity {

    /**
     * Both request codes lead to the same list refresh in onActivityResult.
     */
    static final int ADD_APPT = 1;
    static final int EDIT_APPT = 2;

    /**
     * These values index the appt_filterTypeDesc array, so their order must match both it and
     * appt_filterType.
     */
    static final int FILTER_FUTURE = 0;
    static final int FILTER_PAST = 1;

    Integer intFilterType = 0;
    Context context;
    Activity activity;
    SharedPreferences settings;
    TextView txtAppointmentView;
    TextView txtNothing;
    ListView lstAppointments;
    Button btnAddAppointment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appointments);

        // enable the up button on the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        context = this;
        activity = this;

        // get a reference to the views
        txtAppointmentView = (TextView) findViewById(R.id.txtAppointmentView);
        txtNothing = (TextView) findViewById(R.id.txtNothing);
        btnAddAppointment = (Button) findViewById(R.id.btnAddAppointment);
        btnAddAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Appointments.this, EditAppointment.class);
                startActivityForResult(i, ADD_APPT);
            }
        });
        lstAppointments = (ListView) findViewById(R.id.lstAppointments);
        lstAppointments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(Appointments.this, ViewAppointment.class);
                // The id comes from a hidden text view in the row; parseInt throws if that text is
                // not a whole number.
                i.putExtra("AppointmentId", Integer.parseInt(((TextView) v.findViewById(R.id.txtAppointmentId)).getText().toString()));
                startActivityForResult(i, EDIT_APPT);
            }
        });
        lstAppointments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View v, final int position, long id) {
                // provide haptic feedback before displaying dialog
                parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                // menu options when long clicking
                AlertDialog.Builder builder = new AlertDialog.Builder(Appointments.this);
                builder.setTitle("");
                // Option positions in rx_options: 0 edits, 1 deletes this appointment, 2 deletes
                // all for the active profile.
                builder.setItems(R.array.rx_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // get a reference to the appointment id
                        TextView txtAppointmentId = (TextView) v.findViewById(R.id.txtAppointmentId);

                        if (which == 0) {
                            Intent i = new Intent(Appointments.this, EditAppointment.class);
                            i.putExtra("AppointmentId", Integer.parseInt(txtAppointmentId.getText().toString()));
                            // Editing reuses ADD_APPT; the result handling is the same either way.
                            startActivityForResult(i, ADD_APPT);
                        } else if (which == 1) {
                            deleteAppointment(Integer.parseInt(txtAppointmentId.getText().toString()));
                        } else if (which == 2) {
                            deleteAllAppointments();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }
        });

        // hide the ads when the key is installed, otherwise show them
        if (Utilities.isKeyInstalled(this))
            hideAds();
        else
            setupAds();

        // do the first view refresh
        Refresh();
    }

    /**
     * Method to hide the ads and main menu
     */
    private void hideAds() {
        // get a reference to the linear layout of the contents
        LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
        // get a reference to the main menu
        RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
        // change the linear layout of the contents to fill the page
        ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.FILL_PARENT,
                ActionMenuView.LayoutParams.FILL_PARENT);
        // Let the contents take the space the ad bar used.
        scroll.setLayoutParams(params);
        // hide the main menu
        rlMainMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Method to setup the ads
     */
    private void setupAds() {
        // create the ad
        AdView adView = (AdView) findViewById(R.id.adView);
        // determine if we are in test mode
        AdRequest request;
        // In test mode the listed devices are registered to receive test ads.
        if (Utilities.isTest())
            request = new AdRequest.Builder()
                    .addTestDevice("FBEE0EF34F07D56F2DA5A92848978E41")
                    .addTestDevice("100FC9B37B5614F5C68CB19D7DE9E722")
                    .addTestDevice("11C77E2E218CA7E2DF8BD8BFF2A01B22")
                    .addTestDevice("B13308E8B14B6059E6F5C3017EB7F41A")
                    .addTestDevice("541EC6E8658B93C2490FB978EC7F5617")
                    .build();
        else
            request = new AdRequest.Builder().build();
        // start loading the ad in the background
        adView.setVisibility(AdView.VISIBLE);
        adView.loadAd(request);
    }

    /**
     * Method to delete all appointments that are for the active profile
     */
    private void deleteAllAppointments() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.appt_delete_all_verify)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        com.jalneren.pillpopper.classes.Appointments appts = new com.jalneren.pillpopper.classes.Appointments(Appointments.this);
                        // Only the active profile's appointments are loaded; an empty list deletes
                        // nothing but the view is still refreshed.
                        appts.LoadAppointmentsByProfileId(Utilities.getActiveProfileId(Appointments.this));
                        for (Appointment appt : appts.appointments)
                            appt.Delete();
                        // Reset the alarm, so none stays set for a deleted appointment.
                        new NotificationAlarm(Appointments.this).setAlarm();
                        // Refresh so the list and the empty-list text reflect the deletions.
                        Refresh();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /**
     * Method to delete a appointment from the database
     *
     * @param intAppointmentId ID of the appointment to delete
     */
    private void deleteAppointment(final Integer intAppointmentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.appt_delete_verify)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Appointment appt = new Appointment(Appointments.this);
                        appt.Delete(intAppointmentId);
                        new NotificationAlarm(Appointments.this).setAlarm();
                        Refresh();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, so the list reloads even when the user cancels.
        if (requestCode == ADD_APPT || requestCode == EDIT_APPT)
            Refresh();
    }

    /**
     * Method to refresh the views
     */
    public void Refresh() {
        // show the description of the active filter
        txtAppointmentView.setText(getResources().getStringArray(R.array.appt_filterTypeDesc)[intFilterType]);
        // load the list
        Appointment_Adapter appointmentAdapter = new Appointment_Adapter(context, activity, intFilterType);
        lstAppointments.setAdapter(appointmentAdapter);
        // set title to the name of the active profile
        getSupportActionBar().setTitle(Utilities.getActiveProfileName(this));
        // The empty-list text shows only when the adapter has no rows.
        txtNothing.setVisibility(appointmentAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu_appt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainMenu.class);
            // CLEAR_TOP returns to an existing MainMenu and drops the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_profile)
            DisplayChangeProfileDialog();
        else if (item.getItemId() == R.id.menu_filter)
            DisplayFilterDialog();

        return true;
    }

    /**
     * Method to display a list of filters that list data can be filtered on
     */
    public void DisplayFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.appt_filterType, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The tapped position becomes the filter type, so it must line up with
                // FILTER_FUTURE and FILTER_PAST.
                intFilterType = which;
                Refresh();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Method to display a dialog of profiles to choose from
     */
    public void DisplayChangeProfileDialog() {
        // create the dialog and set some dialog attributes
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.profile_list);
        dialog.setTitle(getResources().getString(R.string.profile_select));
        dialog.setCancelable(true);

        // get a reference to the profile list view
        ListView lstProfiles = (ListView) dialog.findViewById(R.id.lstProfiles);
        // set the custom adapter for the list of profiles
        Profile_Adapter profileAdapter = new Profile_Adapter(this, this);
        lstProfiles.setAdapter(profileAdapter);
        // add default on click for a line item
        lstProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txtProfileId = (TextView) view.findViewById(R.id.txtProfileId);
                // load the settings
                settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
                // save the new profile to load from
                SharedPreferences.Editor editor = settings.edit();
                // The id text is trimmed before parsing; non-numeric text makes Integer.valueOf
                // throw.
                editor.putInt("DefaultProfileId", Integer.valueOf(txtProfileId.getText().toString().trim()));
                // commit writes synchronously, so the Refresh below already sees the new profile.
                editor.commit();
                // update the views and dismiss this dialog
                Refresh();
                // Dismiss after refreshing so the list and title are current when the dialog
                // closes.
                dialog.dismiss();
            }
        });

        // show the dialog
        dialog.show();
    }
}
