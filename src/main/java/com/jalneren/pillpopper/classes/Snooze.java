package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

/**
 * Data for one snooze row. Snooze_Id -1 marks a snooze not yet stored.
 */
public class Snooze {

	//Public MEmbers
	public Integer Snooze_Id = -1;
	public Integer Appointment_Id = -1;
	public Integer Prescription_Id = -1;
	public Date Reminder_Time = new Date();
	public Date Scheduled_Time = new Date();
	
	//Private Members
	Context context;
	
	public Snooze(Context myContext){
		super();
		context = myContext;
	}
	
	/**
	 * The parameter shadows the field, so this. is needed to store the loaded id. When no row
	 * matches, the fields keep their previous values.
	 */
	public void LoadById(Integer Snooze_Id){
		DataBaseHelper objDB = new DataBaseHelper(context);
		//Open the database
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectSnoozeById(Snooze_Id);
			if (cursor.getCount() > 0){
				//Advance to the first record set
				cursor.moveToFirst();
				//Set Primary Key Member
				this.Snooze_Id = cursor.getInt(0);
				//Set Public Members
				this.Appointment_Id = cursor.getInt(1);
				this.Prescription_Id = cursor.getInt(2); 
				this.Reminder_Time =new Date(cursor.getLong(3));
				this.Scheduled_Time =new Date(cursor.getLong(4));
				
			}
			cursor.close();
			objDB.close();			
        }
        catch(IOException e1){}
				
	}//LoadById
	
	public void Delete(){
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		// Any id of 0 or more counts as stored; -1 means there is nothing to delete.
		if (Snooze_Id > -1){
			//Delete existing snooze
			try
	        {			
				objDB.createDataBase();
				objDB.openDataBase();
				
				objDB.deleteSnooze(this.Snooze_Id);
				
				objDB.close();
	        }
	        catch(IOException e1){}
		}
	}//delete
	

	public void Update(){
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		if (Snooze_Id > -1){
			//Update existing snooze
			try
	        {
				objDB.createDataBase();
				objDB.openDataBase();

				 
				//UPdate snooze
				objDB.updateSnooze(this.Snooze_Id, this.Appointment_Id, this.Prescription_Id, this.Reminder_Time.getTime(), this.Scheduled_Time.getTime());
				
				objDB.close();
			
	        }
	        catch(IOException e1){}
		}else{
			//Insert new snooze
			try
	        {			
				objDB.createDataBase();
				objDB.openDataBase();
				 
				//Insert new snooze
				objDB.insertSnooze(this.Appointment_Id, this.Prescription_Id, this.Reminder_Time.getTime(), this.Scheduled_Time.getTime());
				
				objDB.close();
			
	        }
	        catch(IOException e1){}
		}
	}//Update
}
