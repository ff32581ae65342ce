/*
 * Loads every medication log for one user profile into the medLogs array, one MedLog per row. The
 * list query is used only for the ids in column 0, and each MedLog then runs its own query by that
 * id.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

public class MedLogs {

	/**
	 * Stays null until a load finds at least one row; an empty result leaves the previous array
	 * untouched.
	 */
	public MedLog[] medLogs;

    Context context;
	DataBaseHelper objDB;
	
	public MedLogs(Context context){
		this.context = context;
		this.objDB = new DataBaseHelper(this.context);
	}
	
	public void LoadByUserId(Integer intUserProfileId){
		try{
			objDB.createDataBase();
			objDB.openDataBase();
			Cursor cursor = objDB.selectMedLogByUserId(intUserProfileId);

			if(cursor.getCount() > 0){
				medLogs = new MedLog[cursor.getCount()];
				cursor.moveToFirst();

				for(int i=0;i<cursor.getCount();i++){
					MedLog medLog = new MedLog(this.context);
					medLog.LoadById(cursor.getInt(0));
				
					medLogs[i] = medLog;
	
					cursor.moveToNext();
				}
			}
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
	}
}
