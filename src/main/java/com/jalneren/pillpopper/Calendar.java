package com.jalneren.pillpopper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.pillpopper.listadapters.Calendar_Adapter;

import java.util.Date;

/**
 * Fragment showing the appointments and prescription doses for a single date.
 */
public class Calendar extends Fragment {

    // request codes for the activity
    static final int VIEW_ITEM = 1;

    Context context;
    TextView txtDate;
    TextView txtNothing;
    ListView lstCalendar;
    View view;
    Activity activity;

    public Date date = new Date();

    // empty constructor required for fragments
    public Calendar() {
    }

    // constructor used when the calendar is changing dates that will have a specific date
    public Calendar(Context context, Activity activity, Date date) {
        this.context = context;
        this.activity = activity;
        this.date = date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calendar, container, false);
        // get the context for this class
        context = getActivity().getBaseContext();
        // get references to the views
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtNothing = (TextView) view.findViewById(R.id.txtNothing);
        lstCalendar = (ListView) view.findViewById(R.id.lstCalendar);
        lstCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // get references to the text holding the info for this item
                Integer intAppointmentId = -1, intRXId = -1, intMedLogId = -1;
                TextView txtAppointmentId = (TextView) v.findViewById(R.id.txtAppointmentId);
                intAppointmentId = Integer.valueOf(txtAppointmentId.getText().toString());
                TextView txtPrescriptionId = (TextView) v.findViewById(R.id.txtPrescriptionId);
                intRXId = Integer.valueOf(txtPrescriptionId.getText().toString());
                TextView txtScheduledTime = (TextView) v.findViewById(R.id.txtScheduledTime);
                // Each hidden text view must hold a number; otherwise valueOf throws.
                Long lngScheduledTime = Long.valueOf(txtScheduledTime.getText().toString());
                TextView txtMedLogId = (TextView) v.findViewById(R.id.txtMedLogId);
                intMedLogId = Integer.valueOf(txtMedLogId.getText().toString());

                // see if it is an appointment or rx
                if (intAppointmentId > -1) {
                    Intent i = new Intent(context, ViewAppointment.class);
                    i.putExtra("AppointmentId", intAppointmentId);
                    startActivity(i);
                } else if (intRXId > -1) {
                    Intent i = new Intent(context, TakePill.class);
                    i.putExtra("PrescriptionId", intRXId);
                    i.putExtra("ScheduledTime", lngScheduledTime);
                    i.putExtra("MedLog", intMedLogId);
                    startActivity(i);
                }

            }
        });
        // call the method that will do the loading calendar values
        Refresh();
        return view;
    }

    /**
     * Method use to populate the calendar when the date is changed
     */
    public void Refresh() {
        // Only txtDate is fetched again here; view and the other views must already exist from
        // onCreateView.
        if (txtDate == null)
            // get references to the views
            txtDate = (TextView) view.findViewById(R.id.txtDate);

        txtDate.setText(Utilities.formatFullDateLong(context, date));
        Calendar_Adapter adapter = new Calendar_Adapter(context, activity, date);
        lstCalendar.setAdapter(adapter);
        // The empty-list text shows only when the day has no items.
        txtNothing.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
