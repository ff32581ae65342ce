/*
 * Holds one user profile row in public fields and loads, saves or deletes it through
 * DataBaseHelper, which is opened and closed within each call. A Profile_Id of -1 means not
 * stored: Update then inserts and otherwise updates the row, and Delete acts only on stored
 * profiles. String fields start empty and the birthdate starts at the time of construction.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

public class Profile {

	public Integer Profile_Id = -1;
	public String First_Name = "";
	public String Middle_Name = "";
	public String Last_Name = "";
	public String Note = "";
	public Date Birthdate = new Date();
	public Integer Height = 0;
	public Integer Height_Measure_Id = -1;
	public String Gender = "";
	public String Insurance = "";
	public String Allergies = "";
	public String Conditions = "";
	
    Context context;
	
	//constructor
	public Profile(Context context){
		this.context = context;

	}
	
	/**
	 * Trimming after each join removes the gap left by an empty part. For example, First "Ann",
	 * Middle "" and Last "Lee" give "Ann " and then "Ann Lee", and three empty parts give "".
	 */
	public String getFullName(){
		String fullName = First_Name;
		fullName = fullName.trim() + " " + Middle_Name;
		return (fullName.trim() + " " + Last_Name).trim();
	}
	
	public void LoadById(Integer Profile_ID){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	// The id is passed as text, so a null Profile_ID throws NullPointerException here,
	       	// which the IOException handler does not catch.
	       	cursor = objDB.selectProfileById(Profile_ID.toString());

			// An unmatched id leaves every field unchanged, including Profile_Id.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				Profile_Id = cursor.getInt(0);
				First_Name = cursor.getString(1);
				Middle_Name = cursor.getString(2);
				Last_Name = cursor.getString(3);
				Note = cursor.getString(4);
				Birthdate = new Date(cursor.getLong(5));
				Height = cursor.getInt(6);
				Height_Measure_Id = cursor.getInt(7);
				Gender = cursor.getString(8);
				Insurance = cursor.getString(9);
				Allergies = cursor.getString(10);
				Conditions = cursor.getString(11);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}

	public void Delete(){
		//delete profile from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Profile_Id > -1){//only a saved profile can be deleted
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.deleteProfile(Profile_Id);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
	}
	
	public void Update(){
		//update a profile in the database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		// The id decides between update and insert, so a profile loaded from the database is
		// rewritten in place.
		if(Profile_Id > -1){//profile already exists so update it
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.updateProfile(Profile_Id,First_Name,Middle_Name,Last_Name,Note,Birthdate.getTime(),Height,Height_Measure_Id,Gender,Insurance,Allergies,Conditions);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
		else{//no profile exists so do an insert instead
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.insertProfile(First_Name,Middle_Name,Last_Name,Note,Birthdate.getTime(),Height,Height_Measure_Id,Gender,Insurance,Allergies,Conditions);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
	}
}
