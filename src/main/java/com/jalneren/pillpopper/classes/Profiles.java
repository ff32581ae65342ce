/*
 * Loads every stored profile into the profiles array, one Profile per row, each reading its own
 * row by the id in column 0.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

public class Profiles {

	public Profile[] profiles;
	DataBaseHelper objDB;
	
    Context context;
	
	public Profiles(Context context){
		// Starts as an empty array, so profiles is never null; a load with no rows keeps the
		// previous array.
		profiles = new Profile[0];
		this.context = context;
		this.objDB = new DataBaseHelper(this.context);
	}
	
	public void LoadProfiles(){
		try{
			objDB.createDataBase();
			objDB.openDataBase();
			Cursor cursor = objDB.selectProfiles();

			if(cursor.getCount() > 0){
				profiles = new Profile[cursor.getCount()];
				cursor.moveToFirst();

				for(int i=0;i<cursor.getCount();i++){
					Profile profile = new Profile(this.context);
					profile.LoadById(cursor.getInt(0));
					
					profiles[i] = profile;
	
					cursor.moveToNext();
				}
			}
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
		
	}
}
