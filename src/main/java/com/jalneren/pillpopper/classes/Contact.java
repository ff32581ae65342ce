/*
 * Holds one contact row in public fields. LoadById, Delete and Update each open a fresh
 * DataBaseHelper (createDataBase, then openDataBase) and close it afterwards, and an IOException
 * is swallowed. Contact_Id above -1 means the row exists: Update then updates it, otherwise it
 * inserts a new row, and Delete does nothing. Contact_Type_Id takes DOCTOR (0) or PHARMACY (1).
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

public class Contact {
	
	public Integer Contact_Id = -1;
	public Integer Contact_Type_Id = -1;
	public String Name;
	public String Phone;
	public String Email;
	public String Website;
	public String Address_Line_1;
	public String Address_Line_2;
	public String Address_Line_3;
	public String City;
	public String ZipCode;
	public String Note;
	
	// Contact Types
	public static final int DOCTOR = 0;
	public static final int PHARMACY = 1;
	
	Context context;
	
	public Contact(Context context) { 
		this.context = context;
	}
	
	public void LoadById(Integer Contact_ID) {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		try {
			
			objDB.createDataBase();
	    	objDB.openDataBase();
			
			Cursor cursor = objDB.selectContactById(Contact_ID);
			
			// If no row matches, the id and type stay -1 and the strings stay null.
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				
				Contact_Id = cursor.getInt(0);
				Contact_Type_Id = cursor.getInt(1);
				Name = cursor.getString(2);
				Phone = cursor.getString(3);
				Email = cursor.getString(4);
				Website = cursor.getString(5);
				Address_Line_1 = cursor.getString(6);
				Address_Line_2 = cursor.getString(7);
				Address_Line_3 = cursor.getString(8);
				City = cursor.getString(9);
				ZipCode = cursor.getString(10);
				Note = cursor.getString(11);
			}
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
	public void Delete() {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		// The test is greater than -1, so any negative id, not only -1, is treated as unsaved and
		// skipped.
		if (Contact_Id > -1) {

			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	objDB.deleteContact(Contact_Id);
		    	objDB.close();
			}
			catch (IOException ex) { }
		}
		
	}

	public void Update() {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		if (Contact_Id > -1) {

			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	objDB.updateContact(Contact_Id, Contact_Type_Id, Name, Phone, Email, Website, Address_Line_1, Address_Line_2, Address_Line_3, City, ZipCode, Note);
		    	objDB.close(); 
			}
			catch (IOException ex) { }
		}
		else {

			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	// The inserted row's id is not read back, so Contact_Id stays -1 after the insert.
		    	objDB.insertContact(Contact_Type_Id, Name, Phone, Email, Website, Address_Line_1, Address_Line_2, Address_Line_3, City, ZipCode, Note);
		    	objDB.close();
			}
			catch (IOException ex) { }
		}
		
	}

}//end Contact class
