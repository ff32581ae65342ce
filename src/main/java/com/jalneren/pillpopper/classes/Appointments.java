package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

/**
 * Loads lists of Appointment objects. The array is replaced only when a query returns rows.
 */
public class Appointments {
	
	public Appointment[] appointments;
	
	Context context;
	/**
	 * One helper is created per instance, and each load reopens and closes it.
	 */
	DataBaseHelper objDB;
	
	public Appointments(Context context)
	{
		this.context = context;
		objDB = new DataBaseHelper(context);
	}

	public void LoadAppointmentsByDateAndProfileId(Long startDate, Long endDate, Integer ProfileId) {

		try 
		{
			// Open database
			objDB.createDataBase();
	    	objDB.openDataBase();

			// Get appointments from database by date and profile
			Cursor cursor = objDB.selectAppointmentByDateAndProfileId(startDate, endDate, ProfileId);
			
			// Load appointments if needed
			if (cursor.getCount() > 0) {
				
				// With no rows, appointments is left as it was: null on a fresh object, or the
				// previous result otherwise.
				appointments = new Appointment[cursor.getCount()];

				cursor.moveToFirst();
				
				// moveToFirst before the loop and moveToNext at its end keep the cursor row in
				// step with i.
				for (int i = 0; i < cursor.getCount(); i++) {
					
					Appointment appointment = new Appointment(context);
					// Only column 0, the id, is read here. Each row is then reloaded by its own
					// query through a separate helper while this cursor stays open.
					appointment.LoadById(cursor.getInt(0));
					appointments[i] = appointment;
					
					cursor.moveToNext();
				}
				
			}
			
			// Close cursor and database
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
	public void LoadAppointmentsByProfileId(Integer ProfileId) {

		try 
		{
			// Open database
			objDB.createDataBase();
	    	objDB.openDataBase();

			// Get appointments from database by profile
			Cursor cursor = objDB.selectAppointmentsByProfileId(ProfileId);
			
			// Load appointments if needed
			if (cursor.getCount() > 0) {
				
				// As above, an empty result leaves appointments unchanged.
				appointments = new Appointment[cursor.getCount()];

				cursor.moveToFirst();
				
				for (int i = 0; i < cursor.getCount(); i++) {

					Appointment appointment = new Appointment(context);
					appointment.LoadById(cursor.getInt(0));
					appointments[i] = appointment;
					
					cursor.moveToNext();
				}
				
			}
			
			// Close cursor and database
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
	/**
	 * Loads every appointment, regardless of profile or date.
	 */
	public void LoadAppointments() {

		try 
		{
			// Open database
			objDB.createDataBase();
	    	objDB.openDataBase();

			// Get all appointments from database
			Cursor cursor = objDB.selectAppointments();
			
			// Load appointments if needed
			if (cursor.getCount() > 0) {
				
				appointments = new Appointment[cursor.getCount()];

				cursor.moveToFirst();
				
				for (int i = 0; i < cursor.getCount(); i++) {

					Appointment appointment = new Appointment(context);
					appointment.LoadById(cursor.getInt(0));
					appointments[i] = appointment;
					
					cursor.moveToNext();
				}
				
			}
			
			// Close cursor and database
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
	public void LoadAppointmentsByDate(Long startDate, Long endDate) {

		try 
		{
			// Open database
			objDB.createDataBase();
	    	objDB.openDataBase();

			// Get appointments from database by date
			Cursor cursor = objDB.selectAppointmentByDate(startDate, endDate);
			
			// Load appointments if needed
			if (cursor.getCount() > 0) {
				
				// As above, an empty result leaves appointments unchanged.
				appointments = new Appointment[cursor.getCount()];

				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {

					Appointment appointment = new Appointment(context);
					appointment.LoadById(cursor.getInt(0));
					appointments[i] = appointment;
					
					cursor.moveToNext();
				}

			}
			
			// Close cursor and database
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}

}//end Appointments class
