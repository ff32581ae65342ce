/*
 * Holds one medication-log row in public fields and moves it to and from the database through
 * DataBaseHelper. Each method builds its own helper, calls createDataBase then openDataBase, runs
 * one query and closes the helper, so no connection outlives a call. A Med_Log_Id of -1 marks an
 * unsaved log: Update inserts in that case and updates otherwise, and Delete does nothing. Times
 * are stored as epoch milliseconds, written with Date.getTime and read back with new Date(long).
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

public class MedLog {

	/**
	 * -1 means not yet stored; Delete and Update test for values above -1.
	 */
	public Integer Med_Log_Id = -1;
	public Integer Prescription_Id = -1;
	/**
	 * Both dates default to the moment the object is built, so a log that was never loaded saves
	 * the current time.
	 */
	public Date Time_Taken = new Date();
	public Date Scheduled_Time_Taken = new Date();
	public Integer Amount_Taken = 0;
	public Integer User_Profile_Id = -1;
	public Integer Taken_As_Needed_Ind = 0;
	
    Context context;
	
	public MedLog(Context context){
		this.context = context;
	}

	public void LoadById(Integer MedLogId){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectMedLogById(MedLogId);

			// With no matching row every field keeps its prior value, so on a fresh object a
			// failed lookup leaves Med_Log_Id at -1.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				Med_Log_Id = cursor.getInt(0);
				Prescription_Id = cursor.getInt(1);
				// Column order differs from field order: column 2 is the taken time, column 3 the
				// amount and column 4 the scheduled time.
				Time_Taken = new Date(cursor.getLong(2));
				Amount_Taken = cursor.getInt(3);
				Scheduled_Time_Taken = new Date(cursor.getLong(4));
				User_Profile_Id = cursor.getInt(5);
				Taken_As_Needed_Ind = cursor.getInt(6);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}

	public void LoadByRXId(Integer RXId){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectMedLogByPrescriptionId(RXId);

			// Only the first row is read, even when the prescription has several logs.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				Med_Log_Id = cursor.getInt(0);
				Prescription_Id = cursor.getInt(1);
				Time_Taken = new Date(cursor.getLong(2));
				Amount_Taken = cursor.getInt(3);
				Scheduled_Time_Taken = new Date(cursor.getLong(4));
				User_Profile_Id = cursor.getInt(5);
				Taken_As_Needed_Ind = cursor.getInt(6);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}

	public void Delete(){
		//delete med log from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Med_Log_Id > -1){//only a saved med log can be deleted
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.deleteMedLog(Med_Log_Id);
				objDB.close();
			} catch (IOException e) {
				
			}
		}

	}
	
	public void Update(){
		//update a med log in the database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Med_Log_Id > -1){//med log already exists so update it
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.updateMedLog(Med_Log_Id,Prescription_Id,Time_Taken.getTime(),Amount_Taken,Scheduled_Time_Taken.getTime(),User_Profile_Id,Taken_As_Needed_Ind);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
		else{//no med log exists so do an insert instead
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.insertMedLog(Prescription_Id,Time_Taken.getTime(),Amount_Taken,Scheduled_Time_Taken.getTime(),User_Profile_Id,Taken_As_Needed_Ind);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
	}
}
