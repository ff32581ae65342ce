/*
 * Reads one vitals row into package-private fields and writes them back. LoadById copies columns 0
 * to 13 from the first matching row, keeping the id as a String and rebuilding the date from
 * milliseconds. Update updates the row named by Vitals_Id, or inserts a new one and stores the
 * returned id as text, and Delete removes it. A fresh object, whose Vitals_Id still holds its
 * initial literal, takes the insert branch, and Delete does nothing for it.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;

import java.io.IOException;
import java.util.Date;

public class Vital {

	//Members
	String Vitals_Id = "";
	String Profile_Id;
	/**
	 * This stays null until it is loaded or set, and Update calls getTime() on it, so it must be
	 * set before saving.
	 */
	Date Modified_Date;
	Integer Exercise_Ind;
	Integer Pulse;
	Double Temperature;
	Integer Temperature_Unit_Id;
	Double Weight;
	Integer Weight_Unit_Id;
	Double HbA1c;
	Integer Pain;
	Integer Blood_Pressure_Min;
	Integer Blood_Pressure_Max;
	String Notes;
	
	//Private Members
	Context context;
	
	public Vital(Context myContext){
		super();
		context = myContext;
	}
	
	/**
	 * The id comes in as an Integer but is kept as the String from column 0. With no matching row,
	 * every field keeps its value.
	 */
	public void LoadById(Integer Vitals_ID){
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		//Open the database
		try
        {			
			objDB.createDataBase();
			objDB.openDataBase();
			
			Cursor cursor = objDB.selectVitalsById(Vitals_ID);
			if (cursor.getCount() > 0){
				//Advance to the first record set
				cursor.moveToFirst();
				
				//Set Members
				this.Vitals_Id = cursor.getString(0);
				this.Profile_Id = cursor.getString(1);
				// The stored value is milliseconds, as written by Update through getTime().
				this.Modified_Date = new Date(cursor.getLong(2));
				this.Exercise_Ind = cursor.getInt(3);
				this.Pulse = cursor.getInt(4);
				this.Temperature = cursor.getDouble(5);
				this.Temperature_Unit_Id = cursor.getInt(6);
				this.Weight = cursor.getDouble(7);
				this.Weight_Unit_Id = cursor.getInt(8);
				this.HbA1c = cursor.getDouble(9); 
				this.Pain = cursor.getInt(10);
				this.Blood_Pressure_Min = cursor.getInt(11);
				this.Blood_Pressure_Max = cursor.getInt(12);
				this.Notes = cursor.getString(13);
			}
			cursor.close();
			objDB.close();			
        }
        catch(IOException e1){}
	}
	
	public void Delete(){
		
		DataBaseHelper objDB = new DataBaseHelper(context);

		// A fresh object skips the delete, as its id is still the initial literal.
		if (Vitals_Id != ""){
			//Delete existing vitals
			try
	        {			
				objDB.createDataBase();
				objDB.openDataBase();
				
				objDB.deleteVitals(this.Vitals_Id);
				
				objDB.close();
	        }
	        catch(IOException e1){}
		}	
	}
	
	public void Update(){
		
		DataBaseHelper objDB = new DataBaseHelper(context);
		
		if (Vitals_Id != ""){
			//Update existing vitals
			try
	        {
				objDB.createDataBase();
				objDB.openDataBase();

				 
				//Update vitals
				objDB.updateVitals(this.Vitals_Id, this.Profile_Id, this.Modified_Date.getTime()
									, this.Exercise_Ind
									, this.Pulse
									, this.Temperature
									, this.Temperature_Unit_Id
									, this.Weight
									, this.Weight_Unit_Id
									, this.HbA1c
									, this.Pain
									, this.Blood_Pressure_Min
									, this.Blood_Pressure_Max
									, this.Notes);
				
				objDB.close();
			
	        }
	        catch(IOException e1){}
		}else{
			//Insert new vitals
			try
	        {			
				objDB.createDataBase();
				objDB.openDataBase();
				 
				//Insert new vitals, keeping its id so a second Update or a Delete finds the row
				this.Vitals_Id = String.valueOf(objDB.insertVitals(this.Profile_Id, this.Modified_Date.getTime()
						, this.Exercise_Ind
						, this.Pulse
						, this.Temperature
						, this.Temperature_Unit_Id
						, this.Weight
						, this.Weight_Unit_Id
						, this.HbA1c
						, this.Pain
						, this.Blood_Pressure_Min
						, this.Blood_Pressure_Max
						, this.Notes));
				
				objDB.close();
			
	        }
	        catch(IOException e1){}
		}
	}//Update
	
	
	
}
