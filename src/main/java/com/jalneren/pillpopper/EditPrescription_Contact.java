/*
 * Fragment that lets a prescription pick a doctor and a pharmacy from stored contacts.
 * loadSpinners rebuilds two pairs of parallel lists, names for display and contact ids. Refresh
 * then selects the entries whose ids match the prescription's Doctor_Contact_Id and
 * Pharmacy_Contact_Id. The New Contact button opens EditContact for a result, and its return
 * reloads both spinners so a contact added there can be picked.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Prescription;

import java.util.ArrayList;

public class EditPrescription_Contact extends Fragment {

	Spinner spnDoctor;
	Spinner spnPharmacy;
	Button btnNewContact;
	final static int ADD_CONTACT = 1;
	
	/**
	 * doctors and docId, like pharmacy and pharmId, stay index-aligned: entry i of the name list
	 * and entry i of the id list describe the same contact.
	 */
	ArrayList<String> doctors = new ArrayList<String>();
	ArrayList<String> pharmacy = new ArrayList<String>();
	ArrayList<Integer> docId = new ArrayList<Integer>();
    ArrayList<Integer> pharmId = new ArrayList<Integer>();
    
    com.jalneren.pillpopper.classes.Contacts contacts;
    
	Integer intPrescriptionId = -1;
	
	Context context;
	View view;
	
	public EditPrescription_Contact() {
	}
	
	public EditPrescription_Contact(Context context) {
	   this.context = context;
	}
	
	public EditPrescription_Contact(Context context, Integer intPrescriptionId) {
	   this.context = context;
	   this.intPrescriptionId = intPrescriptionId;
	}
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout container and locate elements
	    view = inflater.inflate(R.layout.edit_rx_contacts, container, false);
	    
	    spnDoctor = (Spinner) view.findViewById(R.id.spnDoctor);
	    spnPharmacy = (Spinner) view.findViewById(R.id.spnPharmacy);
	    btnNewContact = (Button) view.findViewById(R.id.btnNewContact);
	    
		btnNewContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, EditContact.class);
				startActivityForResult(i, ADD_CONTACT);
			}
		});
	    
	    Refresh();
	    
        return view;
	}
	
	/**
	 * Only the request code is checked, so a cancelled EditContact also triggers a reload.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == ADD_CONTACT) {
			Refresh();
		}
	}
	
	private void Refresh() {
		Integer docCount = 0;
		Integer rxCount;
		
		loadSpinners();
		
		if (intPrescriptionId > -1) {
			Prescription rx = new Prescription(this.context);
			rx.LoadById(intPrescriptionId);
			
			// Linear search for the stored id, e.g. docId [-1, 7, 12] with Doctor_Contact_Id 12
			// selects position 2; no match leaves the blank entry at 0 chosen by the new adapter.
			for (docCount = 0; docCount < docId.size(); docCount++) {
				try {
					// Integer.equals compares values, which == on boxed Integers would not do
					// reliably; any exception on one entry is swallowed and the search moves on.
					if (docId.get(docCount).equals(rx.Doctor_Contact_Id)) {
						spnDoctor.setSelection(docCount);
						break;
					}
				}
				catch (Exception e) {}
			}
			for (rxCount = 0; rxCount < pharmId.size(); rxCount++) {
				try {
					if (pharmId.get(rxCount).equals(rx.Pharmacy_Contact_Id)) {
						spnPharmacy.setSelection(rxCount);
						break;
					}
				}
				catch (Exception e) {}
			}
		}
	}
	
	private void loadSpinners() {
	    doctors.clear();
	    docId.clear();
	    pharmacy.clear();
	    pharmId.clear();
	    contacts = new com.jalneren.pillpopper.classes.Contacts(context);
	    contacts.LoadContacts();
	    // Index 0 is a blank placeholder paired with id -1, so the spinners can show no choice and
	    // positions still line up with the id lists.
	    doctors.add("");
		docId.add(-1);
		pharmacy.add("");
		pharmId.add(-1);
	    if (contacts.contacts != null) {
	    	for (Contact contact : contacts.contacts) {
	    		// Contacts of any other type are left out of both lists.
	    		if (contact.Contact_Type_Id == Contact.DOCTOR) {
	    			doctors.add(contact.Name);
                    docId.add(contact.Contact_Id);
	    		} else if (contact.Contact_Type_Id == Contact.PHARMACY) {
	    			pharmacy.add(contact.Name);
                    pharmId.add(contact.Contact_Id);
	    		}
	    	}
	    }
	    
	    ArrayAdapter<String> adpDoctors = new ArrayAdapter<String>(getActivity().getBaseContext(), R.layout.spinner_item, doctors);
	    spnDoctor.setAdapter(adpDoctors);
	    ArrayAdapter<String> adpPharmacy = new ArrayAdapter<String>(getActivity().getBaseContext(), R.layout.spinner_item, pharmacy);
	    spnPharmacy.setAdapter(adpPharmacy);
	        
	}

}
