/*
 * Maps one schedule row to public fields and back. LoadById or LoadByPrescriptionId fills the
 * fields from a query's first row, reading columns 0 to 14 in the order the fields are declared.
 * Update either updates the row named by Schedule_Id or inserts a new one and keeps its id, and
 * Delete removes that row. A Schedule_Id of -1 marks an object with no stored row, which decides
 * both the Update branch and whether Delete does anything. Each call opens and closes its own
 * DataBaseHelper, and an IOException there is caught and ignored.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

public class Schedule {

	//Public Memebers
	public Integer Schedule_Id = -1;
	public Integer Prescription_Id = -1;
	public Integer Reminder_Ind = -1;
	public Integer Repeat_Type_Id;
	public Integer Repeat_Frequency;
	/**
	 * Dates are stored as milliseconds from getTime() and rebuilt with new Date(long) on load, so
	 * a fresh object starts at the moment it was constructed.
	 */
	public Date Start_Date = new Date();
	public Date End_Date = new Date();
	public Integer Repeat_By_Id;	
	public Integer Sunday_Ind;
	public Integer Monday_Ind;
	public Integer Tuesday_Ind;
	public Integer Wednesday_Ind;
	public Integer Thursday_Ind;
	public Integer Friday_Ind;
	public Integer Saturday_Ind;
	
	
	/**
	 * These are named values for Repeat_Type_Id; the load and save methods copy that field as a
	 * plain integer.
	 */
	public static final int REPEAT_TYPE_DAILY = 0;
	public static final int REPEAT_TYPE_WEEKLY = 1;
	public static final int REPEAT_TYPE_MONTHLY = 2;


	//Private Members
	Context context;
	
	public Schedule(Context myContext){
		super();
		context = myContext;
	}
	
	/**
	 * Loads the schedule with its id, so a later Update changes that row. If no row matches,
	 * every field keeps its current value.
	 */
	public void LoadById(Integer Schedule_Id){
		DataBaseHelper objDB = new DataBaseHelper(context);
		//Open the database
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectScheduleById(Schedule_Id);
			if (cursor.getCount() > 0){
				//Advance to the first record set
				cursor.moveToFirst();
				//Set Primary Key Member
				this.Schedule_Id = cursor.getInt(0);
				//Set Public Members
				this.Prescription_Id = cursor.getInt(1); 
				this.Reminder_Ind = cursor.getInt(2);
				this.Repeat_Type_Id = cursor.getInt(3);
				this.Repeat_Frequency = cursor.getInt(4);
				this.Start_Date = new Date(cursor.getLong(5));
				this.End_Date = new Date(cursor.getLong(6));
				this.Repeat_By_Id = cursor.getInt(7);
				this.Sunday_Ind= cursor.getInt(8);
				this.Monday_Ind= cursor.getInt(9);
				this.Tuesday_Ind= cursor.getInt(10);
				this.Wednesday_Ind= cursor.getInt(11);
				this.Thursday_Ind= cursor.getInt(12);
				this.Friday_Ind= cursor.getInt(13);
				this.Saturday_Ind= cursor.getInt(14);
			}
			cursor.close();
			objDB.close();		
        }
        catch(IOException e1){
        	
        }
				
	}//LoadById
	
	/**
	 * Only the first row is read when a prescription has several schedules. With none, Schedule_Id
	 * keeps its value, so for a fresh object a later Update inserts.
	 */
	public void LoadByPrescriptionId(Integer Prescription_Id){
		DataBaseHelper objDB = new DataBaseHelper(context);
		//Open the database
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectScheduleByPrescriptionId(Prescription_Id);
			if (cursor.getCount() > 0){
				//Advance to the first record set
				cursor.moveToFirst();
				//Set Primary Key Member
				this.Schedule_Id = cursor.getInt(0);
				//Set Public Members
				this.Prescription_Id = cursor.getInt(1); 
				this.Reminder_Ind = cursor.getInt(2);
				this.Repeat_Type_Id = cursor.getInt(3);
				this.Repeat_Frequency = cursor.getInt(4);
				this.Start_Date = new Date(cursor.getLong(5));
				this.End_Date = new Date(cursor.getLong(6));
				this.Repeat_By_Id = cursor.getInt(7);
				this.Sunday_Ind= cursor.getInt(8);
				this.Monday_Ind= cursor.getInt(9);
				this.Tuesday_Ind= cursor.getInt(10);
				this.Wednesday_Ind= cursor.getInt(11);
				this.Thursday_Ind= cursor.getInt(12);
				this.Friday_Ind= cursor.getInt(13);
				this.Saturday_Ind= cursor.getInt(14);
			}
			cursor.close();
			objDB.close();			
        }
        catch(IOException e1){}
				
	}//LoadByPrescriptionId
	
	
	public void Delete(){
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		// Without a stored id there is no row to remove, so the call does nothing.
		if (Schedule_Id != -1){
			//Delete existing schedule
			try
	        {			
				objDB.createDataBase();
				objDB.openDataBase();
				
				objDB.deleteSchedule(this.Schedule_Id);
				
				objDB.close();
	        }
	        catch(IOException e1){}
		}
	}//delete
	
	public void Update(){
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		// A Schedule_Id other than -1 names an existing row to overwrite, and -1 leads to an
		// insert.
		if (Schedule_Id != -1){
			//Update existing schedule
			try
	        {
				objDB.createDataBase();
				objDB.openDataBase();

				objDB.updateSchedule(this.Schedule_Id, this.Prescription_Id, this.Reminder_Ind, this.Repeat_Type_Id, this.Repeat_Frequency, this.Start_Date.getTime(), this.End_Date.getTime(), this.Repeat_By_Id, this.Sunday_Ind, this.Monday_Ind, this.Tuesday_Ind, this.Wednesday_Ind, this.Thursday_Ind, this.Friday_Ind, this.Saturday_Ind);
				
				objDB.close();
			
	        }
	        catch(IOException e1){}
		}else{
			//Insert new schedule
			try
	        {			
				objDB.createDataBase();
				objDB.openDataBase();
				 
				//Insert new schedule
				long lngSchedule_Id = objDB.insertSchedule(this.Prescription_Id, this.Reminder_Ind, this.Repeat_Type_Id, this.Repeat_Frequency, this.Start_Date.getTime(), this.End_Date.getTime(), this.Repeat_By_Id, this.Sunday_Ind, this.Monday_Ind, this.Tuesday_Ind, this.Wednesday_Ind, this.Thursday_Ind, this.Friday_Ind, this.Saturday_Ind);
				
				objDB.close();
				
				// Keeping the new id makes a second Update change this row instead of inserting
				// another. For example, if insertSchedule returns 12, Schedule_Id becomes 12 and
				// the next call takes the update branch. The long id is narrowed to int.
				this.Schedule_Id = (int)lngSchedule_Id;
			
	        }
	        catch(IOException e1){}
		}
	}//Update
	
	
}
