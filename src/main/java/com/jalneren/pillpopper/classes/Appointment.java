/*
 * Holds one appointment row in public fields and moves it to and from the database through
 * DataBaseHelper. Each method builds a fresh helper, calls createDataBase before openDataBase, and
 * closes it when done. An IOException is swallowed, which leaves the fields as they were. An
 * Appointment_Id of -1 marks an appointment not yet stored: Update inserts it then, and otherwise
 * updates the existing row.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

public class Appointment {
	
	public Integer Appointment_Id = -1;
	public Integer Profile_Id = -1;
	public Integer Appointment_Type_Id = -1;
	public Date Appointment_Date;
	public Integer Contact_Id = -1;
	public String Description;
	public Integer Notification_Time;
	public String Note;
	public Integer Alarm_Ind = 0;
	public Integer Notified_Ind = 0;
	
	// Appointment Types
	public static final int DOCTOR = 0;
	public static final int PHARMACY = 1;
	
	Context context;
	
	public Appointment(Context context)
	{
		this.context = context;
	}
	
	public void LoadById(Integer AppointmentId) {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		try {
			
			objDB.createDataBase();
	    	objDB.openDataBase();
			
			Cursor cursor = objDB.selectAppointmentById(AppointmentId);
			
			// With no matching row every field keeps its default: ids -1, indicators 0, date null.
			// Columns are read by position 0 to 9, in the order selectAppointmentById returns
			// them.
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				
				Appointment_Id = cursor.getInt(0);
				Profile_Id = cursor.getInt(1);
				Appointment_Type_Id = cursor.getInt(2);
				Appointment_Date = new Date(cursor.getLong(3));
				Contact_Id = cursor.getInt(4);
				Description = cursor.getString(5);
				Notification_Time = cursor.getInt(6);
				Note = cursor.getString(7);
				Alarm_Ind = cursor.getInt(8);
				Notified_Ind = cursor.getInt(9);

			}
			cursor.close();
			objDB.close();
			
		} catch (IOException ex) { }
		
	}

	/**
	 * Deletes by the id passed in, not by this object's Appointment_Id; an id of -1 does nothing.
	 */
	public void Delete(Integer intAppointmentId) {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		if (intAppointmentId != -1)	{
			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	objDB.deleteAppointment(intAppointmentId);
		    	objDB.close();
			}
			catch (IOException ex) { }
		}
			
	}

	public void Delete() {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		if (Appointment_Id != -1)	{
			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	objDB.deleteAppointment(Appointment_Id);
		    	objDB.close();
			}
			catch (IOException ex) { }
		}
			
	}

    public void Update() {
    	
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		if (Appointment_Id != -1)	{
			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	// Appointment_Date must be set before Update, since getTime is called on it in
		    	// both branches.
		    	objDB.updateAppointment(Appointment_Id, Profile_Id, Appointment_Type_Id, Appointment_Date.getTime(), Contact_Id, Description, Notification_Time, Note, Alarm_Ind, Notified_Ind);
		    	objDB.close(); 
			}
			catch (IOException ex) { }
		}
		else	{
			try 
			{
				objDB.createDataBase();
		    	objDB.openDataBase();
		    	// The new row's id is not read back, so Appointment_Id stays -1 and a second
		    	// Update call inserts another row.
		    	objDB.insertAppointment(Profile_Id, Appointment_Type_Id, Appointment_Date.getTime(), Contact_Id, Description, Notification_Time, Note, Alarm_Ind, Notified_Ind);
		    	objDB.close(); 
			}
			catch (IOException ex) { }
		}
		
    }
	
}//end Appointment class
