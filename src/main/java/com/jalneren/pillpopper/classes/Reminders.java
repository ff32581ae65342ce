/*
 * Holds the reminders of one schedule or appointment as an array of Reminder objects. Each load
 * method runs one query and builds a Reminder for each row from the id in its first column. Delete
 * and Update act on the schedule id kept by LoadRemindersByScheduleId, so that load has to come
 * first for them to target a real schedule.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

public class Reminders {

	Context context;
	DataBaseHelper objDB;
	
	/**
	 * A value of -1 means no schedule is chosen. Loading by schedule id sets it.
	 */
	Integer intScheduleId = -1;
	public Reminder[] reminders;
	
	public Reminders(Context myContext){
		super();
		context = myContext;
		objDB = new DataBaseHelper(context);
	}
	
	public void Delete(){
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			objDB.deleteRemindersByScheduleId(intScheduleId);
			
			objDB.close();
        }
        catch(IOException e1){}
	}
	
	/**
	 * Removes every stored reminder of the schedule first, then sets each loaded reminder's
	 * schedule id and calls its own Update.
	 */
	public void Update(){
		
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			objDB.deleteRemindersByScheduleId(intScheduleId);
			objDB.close();
        }
        catch(IOException e1){}
		
		// With no array (nothing loaded or found) there is nothing to save again.
		if (reminders != null) for(Reminder reminder : reminders){
			if (reminder != null){
				reminder.Schedule_Id = intScheduleId;
				reminder.Update();
			}
		}
	}
	
	public void LoadRemindersByScheduleId(Integer ScheduleId){
		// The id is kept even when no rows match, and in that case reminders is left as it was.
		intScheduleId = ScheduleId;
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectReminderByScheduleId(ScheduleId);
			if (cursor.getCount() > 0){
				
				reminders = new Reminder[cursor.getCount()];
				cursor.moveToFirst();
				
				for(int i=0; i < cursor.getCount(); i++){
					//Load Values for object
					Reminder reminder = new Reminder(context);
					// Each Reminder runs its own LoadById with the id from column 0, so every row
					// costs one more lookup.
					reminder.LoadById(cursor.getInt(0));
					
					//add object to array
					reminders[i] = reminder;
					
					//Increment Cursor
					cursor.moveToNext();
				}
			}
			cursor.close();
			objDB.close();		
        }
        catch(IOException e1){}
		
		
	}
	
	/**
	 * Leaves intScheduleId untouched, so Delete and Update still act on the last schedule id set,
	 * or on -1.
	 */
	public void LoadRemindersByAppointmentId(Integer AppointmentId){
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectReminderByAppointmentId(AppointmentId);
			if (cursor.getCount() > 0){
				
				reminders = new Reminder[cursor.getCount()];
				cursor.moveToFirst();
				
				for(int i=0; i < cursor.getCount(); i++){
					//Load Values for object
					Reminder reminder = new Reminder(context);
					reminder.LoadById(cursor.getInt(0));
					
					//add object to array
					reminders[i] = reminder;
					
					//Increment Cursor
					cursor.moveToNext();
				}
			}
			cursor.close();
			objDB.close();		
        }
        catch(IOException e1){}
		
		
	}
}
