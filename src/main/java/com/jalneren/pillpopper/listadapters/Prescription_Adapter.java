/*
 * Lists the active profile's prescriptions. The constructor loads them once through Prescriptions
 * and fixes the row count, and getView builds each row. A row shows the name and id, an inventory
 * block with total units and refills only for tracked prescriptions, and an expired block when the
 * schedule's end date lies before today. The expiry check moves both dates forward one day to
 * midnight, so a prescription that ends today still counts as current.
 */
package com.jalneren.pillpopper.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Prescriptions;

import java.util.Date;

public class Prescription_Adapter extends ArrayAdapter {
    private Activity activity;
    private Context context;

    private LayoutInflater mInflater;

    int numRows=0;

    Prescription[] prescriptions;

    public Prescription_Adapter(Context context, Activity activity) {
        super(context, 0);

        this.activity = activity;
        this.context = context;

        Prescriptions prescription = new Prescriptions(this.context);
        prescription.LoadPrescriptionsByProfileId(Utilities.getActiveProfileId(context));

        this.prescriptions = prescription.prescriptions;

        if (this.prescriptions!=null)
            this.numRows = this.prescriptions.length;

        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return this.numRows;
    }

    @Override
    public Object getItem(int position) {
        return this.prescriptions[position];
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(prescriptions[position].Prescription_Id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;


        retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.prescription_list_item, null);

        // Prescription Id
        TextView txtPrescriptionId = (TextView) retval.findViewById(R.id.txtPrescriptionId);
        txtPrescriptionId.setText(prescriptions[position].Prescription_Id.toString());

        TextView txtPrescriptionName = (TextView) retval.findViewById(R.id.txtPrescriptionName);
        txtPrescriptionName.setText(prescriptions[position].Name);

        LinearLayout llQuantity = (LinearLayout) retval.findViewById(R.id.llQuantity);
        // Only a Track_Ind of exactly 1 shows the quantity block; any other value hides it.
        llQuantity.setVisibility(prescriptions[position].Track_Ind==1 ? View.VISIBLE : View.GONE );

        TextView txtRemaining = (TextView) retval.findViewById(R.id.txtRemaining);
        // Medication_Unit_Id indexes the medication_unit string array, so it must lie within that
        // array's range.
        txtRemaining.setText(context.getResources().getString(R.string.editrx_inventory_refills_total_units) + " " + prescriptions[position].Total_Units+" "+context.getResources().getStringArray(R.array.medication_unit)[prescriptions[position].Medication_Unit_Id]);

        TextView txtRefillsRemaining = (TextView) retval.findViewById(R.id.txtRefillsRemaining);
        txtRefillsRemaining.setText(context.getResources().getString(R.string.editrx_inventory_refills_remain) + " " + prescriptions[position].Refills_Remaining);

        LinearLayout llExpiredQuantity = (LinearLayout) retval.findViewById(R.id.llExpiredQuantity);

        Date today = new Date();
        // The end date is cloned so that the setHours calls below change a copy and leave the
        // prescription's schedule as it is.
        Date expiredDate = (Date) prescriptions[position].schedule.End_Date.clone();

        // today becomes tomorrow's midnight, the first instant that is no longer today.
        today = Utilities.addDays(today, 1);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        // setSeconds keeps the milliseconds; dropping them keeps an end date of today from counting
        // as before tomorrow's midnight.
        today.setTime(today.getTime() - (today.getTime() % 1000));

        // An end date at epoch 0 is left unchanged, so the != 0 test below hides the expired block
        // for it.
        if (expiredDate.getTime()>0) {
            // The end moves to the midnight after its day. An end on the 10th gives the 11th at
            // 00:00, which is before tomorrow's midnight only once the 10th has passed.
            expiredDate = Utilities.addDays(expiredDate, 1);
            expiredDate.setHours(0);
            expiredDate.setMinutes(0);
            expiredDate.setSeconds(0);
        }

        llExpiredQuantity.setVisibility((expiredDate.getTime() !=0 && expiredDate.getTime() < today.getTime()) ? View.VISIBLE : View.GONE );

        return retval;
    }

}
