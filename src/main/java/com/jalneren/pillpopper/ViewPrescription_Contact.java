/*
 * Fragment that shows the doctor and pharmacy names linked to one prescription and opens either
 * contact on a tap. Refresh loads the prescription, keeps its two contact ids in fields and loads
 * each contact for its name. The click listeners read those fields when tapped, so they use the
 * ids from the latest Refresh. A contact is opened through startActivityForResult on the fragment,
 * and onActivityResult runs Refresh again when that screen closes.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Prescription;

public class ViewPrescription_Contact extends Fragment
{
    TextView txtDoctor;
    TextView txtPharmacy;

    Integer intPrescriptionId = -1;
    /**
     * Both ids stay -1 until Refresh copies them from the prescription.
     */
    Integer intDoctorId = -1;
    Integer intPharmacyId = -1;
    View view;
    Context context;

    static final int VIEW_CONTACT = 1;

    public ViewPrescription_Contact()
    {
    }

    public ViewPrescription_Contact(Context context)
    {
        this.context = context;
    }

    /**
     * Only this constructor sets the prescription id; with the other two, Refresh loads nothing.
     */
    public ViewPrescription_Contact(Context context, Integer intPrescriptionId)
    {
        this.context = context;
        this.intPrescriptionId = intPrescriptionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.view_rx_contacts, container, false);
        // Replaces any context from a constructor with the activity's base context, which is used
        // for loading data and building the intent.
        context = this.getActivity().getBaseContext();

        txtDoctor = (TextView) view.findViewById(R.id.txtDoctor);
        txtPharmacy = (TextView) view.findViewById(R.id.txtPharmacy);

        // Tapping a name opens that contact; with none (id -1) there is nothing to open.
        txtDoctor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { viewContact(intDoctorId); }
        });
        txtPharmacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { viewContact(intPharmacyId); }
        });

        // Runs after the views are bound, since it writes into them.
        Refresh();
        return view;
    }

    private void viewContact(Integer intContactId)
    {
        if (intContactId > -1)
        {
            // ViewContact reads this id from the ContactId extra.
            Intent i = new Intent(context, ViewContact.class);
            i.putExtra("ContactId", intContactId);
            startActivityForResult(i, VIEW_CONTACT);
        }
    }

    /**
     * Returning from the contact screen reloads both names, whatever the result code, so an edit
     * made there shows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == VIEW_CONTACT)
        {
            Refresh();
        }
    }

    private void Refresh()
    {
        if (intPrescriptionId > -1)
        {
            Prescription rx = new Prescription(context);
            rx.LoadById(intPrescriptionId);

            intDoctorId = rx.Doctor_Contact_Id;
            intPharmacyId = rx.Pharmacy_Contact_Id;

            Contact doctor = new Contact(context);
            doctor.LoadById(rx.Doctor_Contact_Id);
            txtDoctor.setText(doctor.Name);

            Contact pharmacy = new Contact(context);
            pharmacy.LoadById(rx.Pharmacy_Contact_Id);
            txtPharmacy.setText(pharmacy.Name);
        }
    }
}
