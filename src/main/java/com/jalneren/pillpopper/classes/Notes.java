/*
 * Fills the notes array with Note objects, either for one user profile or for all notes. Both
 * loads share the one helper built in the constructor, opening and closing it on each call. For
 * each id in column 0 of the list query, a Note loads its own row with a separate query.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

public class Notes {

    /**
     * Null until a load returns rows; a load with zero rows keeps whatever the array held before.
     */
    public Note[] notes;

    Context context;
	DataBaseHelper objDB;
	
    public Notes(Context context){
		this.context = context;
		this.objDB = new DataBaseHelper(this.context);
	}
	
	public void LoadNotesByUserId(Integer intUserProfileId){
		try{
			objDB.createDataBase();
			objDB.openDataBase();
			Cursor cursor = objDB.selectNoteByUserId(intUserProfileId);

			if(cursor.getCount() > 0){
				notes = new Note[cursor.getCount()];
				cursor.moveToFirst();

				for(int i=0;i<cursor.getCount();i++){
					Note note = new Note(this.context);
					note.LoadById(cursor.getInt(0));
				
					notes[i] = note;
	
					cursor.moveToNext();
				}
			}
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
	}
	
	public void LoadNotes(){
		try{
			objDB.createDataBase();
			objDB.openDataBase();
			Cursor cursor = objDB.selectNotes();

			if(cursor.getCount() > 0){
				notes = new Note[cursor.getCount()];
				cursor.moveToFirst();

				for(int i=0;i<cursor.getCount();i++){
					Note note = new Note(this.context);
					note.LoadById(cursor.getInt(0));
				
					notes[i] = note;
	
					cursor.moveToNext();
				}
			}
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
	}
	
}
