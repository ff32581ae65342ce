/*
 * Holds the fields of one schedule row and fills them from the first row of a query over a 24-hour
 * window. LoadForNotification queries getReminderSchedule by dates alone. LoadByDate queries
 * getSchedule for the profile returned by Utilities.getActiveProfileId. Both open the helper with
 * createDataBase then openDataBase, map columns by position, and ignore IOException. When the
 * query returns no rows, every field keeps its initial value.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;
import com.jalneren.pillpopper.Utilities;

import java.io.IOException;
import java.util.Date;

public class Calendar {
	
	public Integer Schedule_Id = -1;
	public Integer Prescription_Id = -1;
	public Integer Appointment_Id = -1;
	public Integer Reminder_Ind = -1;
	public Integer Repeat_Type_Id = -1;
	public Integer Repeat_Frequency = -1;
	public Long Start_Date;
	public Long End_Date;
	public Integer Repeat_By_Id = -1;
	public Boolean Sunday_Ind;
	public Boolean Monday_Ind;
	public Boolean Tuesday_Ind;
	public Boolean Wednesday_Ind;
	public Boolean Thursday_Ind;
	public Boolean Friday_Ind;
	public Boolean Saturday_Ind;
	public Long Reminder_Time;
	public String Name = "";
	public Integer Taken = -1;
	public Integer UserProfileId;
	public Integer Snooze_Id = -1;

	Context context;
	
	public Calendar(Context context) {
		this.context = context;
	}
	
	public void LoadForNotification(Date startDate) {
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		// Set Dates
		Date endDate = new Date(startDate.getTime() + 1000 * 60 * 60 * 24);
		
		try {

			// Open Database
			objDB.createDataBase();
	    	objDB.openDataBase();

			Cursor cursor = objDB.getReminderSchedule(startDate, endDate);
			
			// Only the first row is read, even if the window matches several schedule entries.
			if (cursor.getCount() > 0) {
				
				cursor.moveToFirst();
				
				Schedule_Id = cursor.getInt(0);
				Prescription_Id = cursor.getInt(1);
				Appointment_Id = cursor.getInt(2);
				Reminder_Ind = cursor.getInt(3);
				Repeat_Type_Id = cursor.getInt(4);
				Repeat_Frequency = cursor.getInt(5);
				Start_Date = cursor.getLong(6);
				End_Date = cursor.getLong(7);
				Repeat_By_Id = cursor.getInt(8);
				// A stored 1 becomes true; 0 or any other integer becomes false.
				Sunday_Ind = (cursor.getInt(9) == 1) ? true : false;
				Monday_Ind = (cursor.getInt(10) == 1) ? true : false;
				Tuesday_Ind = (cursor.getInt(11) == 1) ? true : false;
				Wednesday_Ind = (cursor.getInt(12) == 1) ? true : false;
				Thursday_Ind = (cursor.getInt(13) == 1) ? true : false;
				Friday_Ind = (cursor.getInt(14) == 1) ? true : false;
				Saturday_Ind = (cursor.getInt(15) == 1) ? true : false;
				Reminder_Time = cursor.getLong(16);
				Name = cursor.getString(17);
				Taken = cursor.getInt(18);
				// Column 19 is skipped and Snooze_Id comes from column 20. UserProfileId is not
				// filled by this load.
				Snooze_Id = cursor.getInt(20);
			}
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
	public void LoadByDate(Date startDate) {
		
		// Set Dates
		Date endDate = new Date(startDate.getTime() + 1000 * 60 * 60 * 24);
		
		DataBaseHelper objDB = new DataBaseHelper(context);

		try {
			
			objDB.createDataBase();
	    	objDB.openDataBase();
			
			// Unlike LoadForNotification, this query is limited to the active profile.
			Cursor cursor = objDB.getSchedule(Utilities.getActiveProfileId(context), startDate, endDate);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				Schedule_Id = cursor.getInt(0);
				Prescription_Id = cursor.getInt(1);
				Appointment_Id = cursor.getInt(2);
				Reminder_Ind = cursor.getInt(3);
				Repeat_Type_Id = cursor.getInt(4);
				Repeat_Frequency = cursor.getInt(5);
				Start_Date = cursor.getLong(6);
				End_Date = cursor.getLong(7);
				Repeat_By_Id = cursor.getInt(8);
				Sunday_Ind = (cursor.getInt(9) == 1) ? true : false;
				Monday_Ind = (cursor.getInt(10) == 1) ? true : false;
				Tuesday_Ind = (cursor.getInt(11) == 1) ? true : false;
				Wednesday_Ind = (cursor.getInt(12) == 1) ? true : false;
				Thursday_Ind = (cursor.getInt(13) == 1) ? true : false;
				Friday_Ind = (cursor.getInt(14) == 1) ? true : false;
				Saturday_Ind = (cursor.getInt(15) == 1) ? true : false;
				Reminder_Time = cursor.getLong(16);
				Name = cursor.getString(17);
				Taken = cursor.getInt(18);
				Snooze_Id = cursor.getInt(20);
			}
			cursor.close();
			objDB.close();
			
		} 
		
		catch (IOException ex) { }
		
	}
	
}
