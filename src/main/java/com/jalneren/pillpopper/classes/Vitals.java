package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

/**
 * Loads every vitals row as a Vital. The array stays null when there are no rows.
 */
public class Vitals {

	//Private Members
	Context context;
	DataBaseHelper objDB;
	
	
	Vital[] vitals;
	
	public Vitals(Context myContext){
		super();
		context = myContext;
		objDB = new DataBaseHelper(context);
	}

	public void LoadVitals(){
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectVitals();
			if (cursor.getCount() > 0){
				vitals = new Vital[cursor.getCount()];
				cursor.moveToFirst();
				//call the item object for each item and load
				for(int i=0; i < cursor.getCount(); i++){
					//Load Values for object
					Vital vital = new Vital(context);
					// Only column 0 is read here; each Vital reloads its own row from that value.
					vital.LoadById(cursor.getInt(0));
					//add object to array
					vitals[i] = vital;
					//Increment Cursor
					cursor.moveToNext();
				}
			}
			cursor.close();
			objDB.close();		
        }
        catch(IOException e1){
        	
        }
				
	}

}
