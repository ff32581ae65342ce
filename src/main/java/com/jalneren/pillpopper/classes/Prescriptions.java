/*
 * Loads prescriptions into an array, either those of one profile or all of them. Each Prescription
 * fetches its own row and schedule by the id in column 0 of the list query. Each load builds a
 * fresh helper into objDB, and the per-row loads open their own helpers while this one is still
 * open.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;

public class Prescriptions {

    /**
     * Null until a load returns rows; an empty result leaves the earlier array in place.
     */
    public Prescription[] prescriptions;
	DataBaseHelper objDB;


    Context context;
	
    public Prescriptions(Context context){
		this.context = context;
	}
	
	public void LoadPrescriptionsByProfileId(Integer ProfileId){
		try{
			objDB = new DataBaseHelper(this.context);
			objDB.createDataBase();
			objDB.openDataBase();
			Cursor cursor = objDB.selectPrescriptionsByProfileId(ProfileId);

			if(cursor.getCount() > 0){
				prescriptions = new Prescription[cursor.getCount()];
				cursor.moveToFirst();

				for(int i=0;i<cursor.getCount();i++){
					Prescription prescription = new Prescription(this.context);
					// Each row costs further queries: one for the prescription row and one for its
					// schedule.
					prescription.LoadById(cursor.getInt(0));
					
					prescriptions[i] = prescription;
	
					cursor.moveToNext();
				}
			}
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
	}
	
	public void LoadPrescriptions(){
		try{
			objDB = new DataBaseHelper(this.context);
			objDB.createDataBase();
			objDB.openDataBase();
			Cursor cursor = objDB.selectPrescriptions();

			if(cursor.getCount() > 0){
				prescriptions = new Prescription[cursor.getCount()];
				cursor.moveToFirst();

				for(int i=0;i<cursor.getCount();i++){
					Prescription prescription = new Prescription(this.context);
					prescription.LoadById(cursor.getInt(0));
					
					prescriptions[i] = prescription;
	
					cursor.moveToNext();
				}
			}
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
	}
}
