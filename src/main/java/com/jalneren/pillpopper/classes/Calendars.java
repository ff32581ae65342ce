/*
 * Loads every schedule row for the active profile in the 24 hours after a start date into the
 * calendars array, one Calendar per row. The window and the column positions match
 * Calendar.LoadByDate. Columns 0 to 18 are copied, but Snooze_Id is not, so these entries keep its
 * default of -1.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;
import com.jalneren.pillpopper.Utilities;

import java.io.IOException;
import java.util.Date;

public class Calendars {
	
	DataBaseHelper objDB;
	
	public Calendar[] calendars;

	Context context;
	
	public Calendars(Context context)
	{
		this.context = context;
	}
	
	public void LoadByDate(Date startDate) {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		// Set Dates
		Date endDate = new Date(startDate.getTime() + 1000 * 60 * 60 * 24);
		
		try {

			// Open Database
			objDB.createDataBase();
	    	objDB.openDataBase();

			Cursor cursor = objDB.getSchedule(Utilities.getActiveProfileId(context), startDate, endDate);
			
			// An empty result leaves calendars as it was, null on a fresh object, so callers must
			// check for null before iterating.
			if (cursor.getCount() > 0) {
				
				calendars = new Calendar[cursor.getCount()];
				cursor.moveToFirst();
				
				// The row index i and the cursor advance together, so calendars[i] always holds
				// row i of the query.
				for (int i = 0; i < cursor.getCount(); i++) {
					
					// Each entry is filled straight from this cursor rather than reloaded by id,
					// so one query serves all rows.
					calendars[i] = new Calendar(context);
					
					calendars[i].Schedule_Id = cursor.getInt(0);
					calendars[i].Prescription_Id = cursor.getInt(1);
					calendars[i].Appointment_Id = cursor.getInt(2);
					calendars[i].Reminder_Ind = cursor.getInt(3);
					calendars[i].Repeat_Type_Id = cursor.getInt(4);
					calendars[i].Repeat_Frequency = cursor.getInt(5);
					calendars[i].Start_Date = cursor.getLong(6);
					calendars[i].End_Date = cursor.getLong(7);
					calendars[i].Repeat_By_Id = cursor.getInt(8);
					calendars[i].Sunday_Ind = (cursor.getInt(9) == 1) ? true : false;
					calendars[i].Monday_Ind = (cursor.getInt(10) == 1) ? true : false;
					calendars[i].Tuesday_Ind = (cursor.getInt(11) == 1) ? true : false;
					calendars[i].Wednesday_Ind = (cursor.getInt(12) == 1) ? true : false;
					calendars[i].Thursday_Ind = (cursor.getInt(13) == 1) ? true : false;
					calendars[i].Friday_Ind = (cursor.getInt(14) == 1) ? true : false;
					calendars[i].Saturday_Ind = (cursor.getInt(15) == 1) ? true : false;
					calendars[i].Reminder_Time = cursor.getLong(16);
					calendars[i].Name = cursor.getString(17);
					calendars[i].Taken = cursor.getInt(18);
					
					cursor.moveToNext();
				}
			}
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
}
