package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

/**
 * A saved note has Note_Id above -1. Profile_Id, Note and Modified_Date start null.
 */
public class Note {

	public Integer Note_Id = -1;
	public Integer Profile_Id;
	public String Note;
	public Date Modified_Date;
    Context context;
	
	public Note(Context context) {
        this.context = context;
	}

	public void LoadById(Integer Note_ID){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectNoteById(Note_ID);

			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				Note_Id = cursor.getInt(0);
				Profile_Id = cursor.getInt(1);
				Note = cursor.getString(2);
				Modified_Date = new Date(cursor.getLong(3));
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}

	public void Delete(){
		//delete note from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Note_Id > -1){//only a saved note can be deleted
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.deleteNote(Note_Id);
				objDB.close();
			} catch (IOException e) {
				
			}
		}

	}
	
	/**
	 * Modified_Date must be set first, since both branches call getTime() on it.
	 */
	public void Update(){
		//update a note in the database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Note_Id > -1){//note already exists so update it
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.updateNote(Note_Id,Profile_Id,Note,Modified_Date.getTime());
				objDB.close();
			} catch (IOException e) {
				
			}
		}
		else{//no note exists so do an insert instead
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				// The inserted id is kept, so a second call updates the same row.
				Note_Id = (int) objDB.insertNote(Profile_Id,Note,Modified_Date.getTime());
				objDB.close();
			} catch (IOException e) {
				
			}
		}
	}
}
