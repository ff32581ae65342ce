/*
 * Builds the rows of a one-day calendar. The constructor loads the Calendar entries for the given
 * day through Calendars and keeps their count, and getView turns each entry into a row. Each row
 * is classed as an appointment, a taken dose, a missed dose or a pending dose, with -1 in
 * Appointment_Id and Taken meaning none. For a taken dose, getView also loads the MedLog and
 * Prescription records to show the dose count, the time taken and the total units. Ids and the
 * scheduled time are written into the row as text next to the visible fields.
 */
package com.jalneren.pillpopper.listadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Calendar;
import com.jalneren.pillpopper.classes.Calendars;
import com.jalneren.pillpopper.classes.MedLog;
import com.jalneren.pillpopper.classes.Prescription;

import java.util.Date;

public class Calendar_Adapter extends ArrayAdapter {
    private Activity activity;
    private Context context;

    private LayoutInflater mInflater;

    int numRows=0;

    Calendar[] calendars;

    Date today;

    public Calendar_Adapter(Context context, Activity activity, Date today) {
        super(context, 0);

        this.activity = activity;
        this.context = context;
        // today is kept because getView moves each reminder time onto this day before comparing it
        // with the clock.
        this.today = today;

        Calendars calendar = new Calendars(this.context);
        calendar.LoadByDate(today);

        this.calendars = calendar.calendars;

        if (this.calendars!=null)
            this.numRows = this.calendars.length;

        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return this.numRows;
    }

    @Override
    public Object getItem(int position) {
        return this.calendars[position];
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(calendars[position].Schedule_Id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;

        Date now = new Date();

        // The stored reminder keeps its time of day but takes today's day, month and year, so
        // 08:00 on any stored date becomes 08:00 on the shown day.
        Date Reminder_Time = new Date(calendars[position].Reminder_Time);

        Reminder_Time.setDate(today.getDate());
        Reminder_Time.setMonth(today.getMonth());
        Reminder_Time.setYear(today.getYear());


        retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item, null);

        // Appointment Id
        TextView txtAppointmentId = (TextView) retval.findViewById(R.id.txtAppointmentId);
        txtAppointmentId.setText(calendars[position].Appointment_Id.toString());

        // Status (Taken, Missed, Appt)
        TextView txtStatus = (TextView) retval.findViewById(R.id.txtStatus);
        TextView txtNumDoses = (TextView) retval.findViewById(R.id.txtNumDoses);
        TextView txtTimeTaken = (TextView) retval.findViewById(R.id.txtTimeTaken);
        TextView txtTotalAmount = (TextView) retval.findViewById(R.id.txtTotalAmount);
        LinearLayout llTakenStatus = (LinearLayout) retval.findViewById(R.id.llTakenStatus);

        // The branches run in priority order: an appointment id wins over a med log id, and only
        // entries with neither are checked against the clock.
        if (calendars[position].Appointment_Id>-1) {

            txtStatus.setText(context.getResources().getString(R.string.cal_appointment));
            llTakenStatus.setVisibility(View.GONE);

        } else if (calendars[position].Taken>-1) {

            // Index 0 of cal_taken labels a dose taken on a schedule, and index 2 labels a dose
            // logged with no schedule.
            if (calendars[position].Schedule_Id>-1)
                txtStatus.setText(context.getResources().getStringArray(R.array.cal_taken)[0]);
            else
                txtStatus.setText(context.getResources().getStringArray(R.array.cal_taken)[2]);

            // ----------------- Get details about the taken amount ------------------
            MedLog medLog = new MedLog(context);

            Prescription rx = new Prescription(context);
            // Both records are loaded by id: the prescription supplies units per dose and the
            // unit, and the med log supplies the dose count and the time taken.
            rx.LoadById(calendars[position].Prescription_Id);

            medLog.LoadById(calendars[position].Taken);

            // TakePill stores the number of doses in Amount_Taken, so 3 doses at 2 per dose show
            // 3 doses and a total of 6 units.
            Integer intUnits = medLog.Amount_Taken;

            // The singular label is used only for exactly 1 dose, so 0 and 2 both get the plural.
            txtNumDoses.setText(intUnits.toString() + " " + (intUnits == 1 ? context.getResources().getString(R.string.cal_dose) : context.getResources().getString(R.string.cal_doses)));

            // *********** TIME TAKEN *********
            txtTimeTaken.setText(context.getResources().getString(R.string.cal_timetaken) + Utilities.formatTime(medLog.Time_Taken));

            // ********** TOTAL AMOUNT TAKEN ************
            txtTotalAmount.setText((medLog.Amount_Taken * rx.Units_Per_Dose) + " "+ context.getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id]);

            txtTimeTaken.setTypeface(null, Typeface.BOLD);
            txtTotalAmount.setTypeface(null, Typeface.BOLD);

            // A prescription whose units per dose is 0 or less hides the total; otherwise 3 doses
            // times 0 units would read as 0.
            txtTotalAmount.setVisibility(rx.Units_Per_Dose <= 0 ? View.GONE : View.VISIBLE);

            txtStatus.setTextColor(Color.rgb(0,128,0));

        } else if (Reminder_Time.getTime() < now.getTime()) {
            // When nothing was logged and the rebuilt reminder time has already passed, the entry
            // is shown as missed (index 1) in red and the taken details are hidden.
            txtStatus.setText(context.getResources().getStringArray(R.array.cal_taken)[1]);
            txtStatus.setTextColor(Color.rgb(128, 0,0));
            llTakenStatus.setVisibility(View.GONE);
        } else {
            // A reminder that is still due keeps the status text the layout gives and shows no
            // taken details.
            llTakenStatus.setVisibility(View.GONE);
        }

        // Time
        TextView txtTime = (TextView) retval.findViewById(R.id.txtTime);

        // A medication row shows a time only when Reminder_Time is above 0, and an appointment row
        // always shows one; any other row keeps the layout's time text.
        if (calendars[position].Appointment_Id == -1 && calendars[position].Reminder_Time>0)
            txtTime.setText(Utilities.formatEpochTime(calendars[position].Reminder_Time));
        else if (calendars[position].Appointment_Id>-1) {
            txtTime.setText(Utilities.formatEpochTime(calendars[position].Reminder_Time));
        }

        // Name
        TextView txtName = (TextView) retval.findViewById(R.id.txtName);
        txtName.setText(calendars[position].Name);

        // Prescription Id
        TextView txtPrescriptionId = (TextView) retval.findViewById(R.id.txtPrescriptionId);
        txtPrescriptionId.setText(calendars[position].Prescription_Id.toString());

        // Scheduled time in milliseconds
        TextView txtScheduledTime = (TextView) retval.findViewById(R.id.txtScheduledTime);
        // The rebuilt reminder time goes into the row rather than the stored value, so it matches
        // the shown day.
        txtScheduledTime.setText(String.valueOf(Reminder_Time.getTime()));

        // Med log id
        TextView txtMedLogId = (TextView) retval.findViewById(R.id.txtMedLogId);
        // Taken holds the med log id, and it is -1 when nothing was logged.
        txtMedLogId.setText(calendars[position].Taken.toString());

        return retval;
    }

}
