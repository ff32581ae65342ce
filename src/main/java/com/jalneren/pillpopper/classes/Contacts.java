/*
 * Loads every contact and groups them for display. LoadContacts fetches the rows from
 * selectContacts and builds each Contact with its own LoadById query. getContactGroupsArray calls
 * LoadContacts and splits the result into doctors and all other contacts. The shared objDB is
 * opened and closed again on each load.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Contacts{
	
	public Contact[] contacts;
	
	DataBaseHelper objDB;
	Context context;
	
	
	public Contacts(Context context) {
		this.context = context;
		this.objDB = new DataBaseHelper(context);
	}
	
	public ArrayList<ArrayList<Contact>> getContactGroupsArray(){
		
    	ArrayList<Contact> listDoctors = new ArrayList<Contact>();
    	ArrayList<Contact> listPharmacies = new ArrayList<Contact>();
    	ArrayList<ArrayList<Contact>> listContacts = new ArrayList<ArrayList<Contact>>();
    	
    	LoadContacts();
    	
    	if (contacts != null) {
        	
        	for (Contact aContact:contacts) {
        		
        		// Any type other than DOCTOR (0) goes to the pharmacy list, including the default
        		// -1.
        		if (aContact.Contact_Type_Id == Contact.DOCTOR) {
        			listDoctors.add(aContact);
        		}
        		else {
        			listPharmacies.add(aContact);
        		}
        		
        	}
    	}
    	
    	// Empty groups are left out, so the result holds 0, 1 or 2 lists. Index 0 is the pharmacy
    	// list when there are no doctors.
    	if (listDoctors.isEmpty() == false) {
        	listContacts.add(listDoctors);
    	}
    	
    	if (listPharmacies.isEmpty() == false) {
        	listContacts.add(listPharmacies);
    	}
    	
    	return listContacts;
    	
	}//end getContactGroupsArray
	
	public void LoadContacts() {

		try 
		{
			// Open database
			objDB.createDataBase();
	    	objDB.openDataBase();

			// Get all contacts from database
			Cursor cursor = objDB.selectContacts();
			
			// Load contacts if needed
			if (cursor.getCount() > 0) {
				
				contacts = new Contact[cursor.getCount()];

				cursor.moveToFirst();
				
				for (int i = 0; i < cursor.getCount(); i++) {
					
					Contact contact = new Contact(context);
					// Only column 0, the id, is used here. Each Contact then runs its own query
					// through a separate helper while this cursor is still open.
					contact.LoadById(cursor.getInt(0));
					contacts[i] = contact;
					
					cursor.moveToNext();
				}
				
			}
			
			// Close cursor and database
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}

}//end Contacts class
