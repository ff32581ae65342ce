/*
 * Holds one reminder row, tied to a schedule or an appointment, and moves it to and from the
 * database through DataBaseHelper. Three loaders fetch a row by reminder, schedule or appointment
 * id and copy only the first match into the fields. Update writes every call as an insert whatever
 * Reminder_Id holds, while Delete acts only when Reminder_Id is not -1.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

public class Reminder {

	public Integer Reminder_Id = -1;
	public Integer Schedule_Id = -1;
	public Integer Appointment_Id = -1;
	/**
	 * Has no default, so it must be set before Update, which calls getTime on it.
	 */
	public Date Reminder_Time;
	public Integer Alarm_Ind = 0;
	
	Context context;
	public Boolean delete = false;
	
	public Reminder(Context context){
		this.context = context;
	}
	
	/**
	 * Each loader's parameter shadows the matching field, which is why that field is assigned
	 * through this.
	 */
	public void LoadById(Integer Reminder_Id){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectReminderById(Reminder_Id);

			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				this.Reminder_Id = cursor.getInt(0);
				Schedule_Id = cursor.getInt(1);
				Appointment_Id = cursor.getInt(2);
				Reminder_Time = new Date(cursor.getLong(3));
				Alarm_Ind = cursor.getInt(4);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}

	public void LoadByScheduleId(Integer Schedule_Id){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectReminderByScheduleId(Schedule_Id);

			// When several reminders share the schedule, only the first row returned is used; with
			// no row the fields stay unchanged.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				Reminder_Id = cursor.getInt(0);
				this.Schedule_Id = cursor.getInt(1);
				Appointment_Id = cursor.getInt(2);
				Reminder_Time = new Date(cursor.getLong(3));
				Alarm_Ind = cursor.getInt(4);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}
	
	public void LoadByAppointmentId(Integer Appointment_Id){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectReminderByAppointmentId(Appointment_Id);

			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				Reminder_Id = cursor.getInt(0);
				Schedule_Id = cursor.getInt(1);
				this.Appointment_Id = cursor.getInt(2);
				Reminder_Time = new Date(cursor.getLong(3));
				Alarm_Ind = cursor.getInt(4);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}
	
	public void Delete(){
		//delete reminder from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		// The test is != -1, not > -1, so any other negative id is still passed to deleteReminder.
		if(Reminder_Id != -1){
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.deleteReminder(Reminder_Id);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
	}
	
	public void Update(){
		//save the reminder as a new row in the database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		try {
			objDB.createDataBase();
			objDB.openDataBase();
			// Reminder_Id is neither read nor set here, so calling Update twice stores two rows.
			objDB.insertReminder(Schedule_Id,Appointment_Id,Reminder_Time.getTime(),Alarm_Ind);
			objDB.close();
		} catch (IOException e) {
			
		}
	}

}
