/*
 * Feeds a list view with the active profile's appointments inside a date window. The constructor
 * first works out the window with setDates, then loads the matching Appointment array once through
 * Appointments and fixes the row count from its length. getCount, getItem and getItemId read that
 * array by position, and getView builds each row from the appointment's id, formatted date-time
 * and description. Nothing is reloaded later, so a new adapter is needed to see changed data.
 */
package com.jalneren.pillpopper.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Appointments;

import java.util.Date;

public class Appointment_Adapter extends ArrayAdapter {
    private Activity activity;
    private Context context;

    private LayoutInflater mInflater;

    int numRows=0;

    Appointment[] appointments;

    Date startDate;
    Date endDate;

    static final int FILTER_FUTURE = 0;
    static final int FILTER_PAST   = 1;

    public Appointment_Adapter(Context context, Activity activity, Integer intFilterType) {
        super(context, 0);

        this.activity = activity;
        this.context = context;

        // setDates has to run before the load, because it sets the startDate and endDate that the
        // query uses.
        setDates(intFilterType);

        Appointments appointment = new Appointments(this.context);
        appointment.LoadAppointmentsByDateAndProfileId(startDate.getTime(), endDate.getTime(), Utilities.getActiveProfileId(context));

        this.appointments = appointment.appointments;

        // A null result leaves numRows at 0, so the list shows no rows and never indexes a null
        // array.
        if (this.appointments!=null)
            this.numRows = this.appointments.length;

        mInflater = LayoutInflater.from(context);

    }

    // Create date range for appointment list
    public void setDates(Integer intFilterType) {
        // Both ends start at today's midnight, so a filter value other than the two constants
        // keeps a zero-length window.
        startDate = new Date();
        startDate.setHours(0); startDate.setMinutes(0); startDate.setSeconds(0);

        endDate = (Date) startDate.clone();

        switch (intFilterType) {
            case FILTER_FUTURE:
                startDate = new Date();
                startDate.setHours(0); startDate.setMinutes(0); startDate.setSeconds(0);
                // Date.setYear adds 1900 to its argument, so the future window ends in the year
                // 4400.
                endDate.setYear(2500);
                break;
            case FILTER_PAST:
                // Long.MIN_VALUE milliseconds is the earliest possible Date, so the past window
                // runs from then up to today's midnight.
                startDate = new Date(-9223372036854775808L);
                break;
        }
    }

    @Override
    public int getCount() {
        return this.numRows;
    }

    @Override
    public Object getItem(int position) {
        return this.appointments[position];
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(appointments[position].Appointment_Id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;

        // Each call inflates a new row and does not use convertView, so no field values carry over
        // from a recycled row.
        retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_list_item, null);

        // Appointment Id
        TextView txtAppointmentId = (TextView) retval.findViewById(R.id.txtAppointmentId);
        txtAppointmentId.setText(appointments[position].Appointment_Id.toString());

        TextView txtAppointmentTime = (TextView) retval.findViewById(R.id.txtAppointmentTime);
        txtAppointmentTime.setText(Utilities.formatDateTime(appointments[position].Appointment_Date));

        TextView txtName = (TextView) retval.findViewById(R.id.txtName);
        txtName.setText(appointments[position].Description);

        return retval;
    }

}
