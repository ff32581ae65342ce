/*
 * Holds one prescription row in public fields, together with its Schedule and Reminders, and
 * reads, writes and deletes it through DataBaseHelper. An id of -1 marks an unsaved prescription:
 * Update inserts and keeps the new id, and otherwise updates in place. LoadById also builds and
 * loads the schedule, but reminders is set only by callers. Both delete methods end by asking
 * NotificationAlarm to set the alarms again, so alarms are rebuilt after the stored prescriptions
 * change.
 */
package com.jalneren.pillpopper.classes;

import android.content.Context;
import android.database.Cursor;

import com.jalneren.pillpopper.DataBaseHelper;
import com.jalneren.pillpopper.NotificationAlarm;

import java.io.IOException;
import java.util.Date;

public class Prescription {

	public Integer Prescription_Id = -1;
	public Integer Profile_Id = -1;
	public String Name;
	public String Prescription_Number;
	public String Instructions;
	public String Reason;
	public String Description;
	public String Side_Effects;
	public String Reactions;
	public String Take_With;
	public Date Start_Date = new Date();
	public Date End_Date = new Date();
	public Integer Schedule_Type_Id = -1;
	public Integer Interval = -1;
	public Float Dosage_Amount;
	public Integer Refills_Remaining = -1;
	public Integer Refills_Used = -1;
	public Integer Units_Per_Refill = -1;
	public Integer Medication_Unit_Id = -1;
	public Integer Units_Per_Dose = -1;
	public Integer Total_Units = -1;
	public Date Expiration_Date = new Date();
	public Integer Expiration_Ind;
	public Integer Reminder_Ind = 1;
	public Integer Reminder_Qty = -1;
	public Integer Doctor_Contact_Id = -1;
	public Integer Pharmacy_Contact_Id = -1;
	public Integer Track_Ind = -1;
	
	/**
	 * Created and filled by LoadById; it must be non-null before Update(true).
	 */
	public Schedule schedule;
	
	/**
	 * Never assigned in this class; callers must set it before Update(true), and before Delete if
	 * the reminders should be removed as well.
	 */
	public Reminders reminders;
	
    Context context;
	
	public Prescription(Context context){
		this.context = context;
	}

	/**
	 * The parameter shadows the field, so this.Prescription_Id is the stored id and bare
	 * Prescription_Id is the requested one.
	 */
	public void LoadById(Integer Prescription_Id){
		//retrieve data from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
       	Cursor cursor;
		try{
	       	objDB.createDataBase();
	       	objDB.openDataBase();
	       	cursor = objDB.selectPrescriptionById(Prescription_Id);

			// With no matching row the fields stay as they were and no schedule is created.
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				this.Prescription_Id = cursor.getInt(0);
				Profile_Id = cursor.getInt(1);
				Name = cursor.getString(2);
				Prescription_Number = cursor.getString(3);
				Instructions = cursor.getString(4);
				Reason = cursor.getString(5);
				Description = cursor.getString(6);
				Side_Effects = cursor.getString(7);
				Reactions = cursor.getString(8);
				Take_With = cursor.getString(9);
				Start_Date = new Date(cursor.getLong(10));
				End_Date = new Date(cursor.getLong(11));
				Schedule_Type_Id = cursor.getInt(12);
				Interval = cursor.getInt(13);
				Dosage_Amount = cursor.getFloat(14);
				Refills_Used = cursor.getInt(15);
				Refills_Remaining = cursor.getInt(16);
				Units_Per_Refill = cursor.getInt(17);
				Medication_Unit_Id = cursor.getInt(18);
				Units_Per_Dose = cursor.getInt(19);
				Total_Units = cursor.getInt(20);
				Expiration_Date = new Date(cursor.getLong(21));
				Expiration_Ind = cursor.getInt(22);
				Reminder_Ind = cursor.getInt(23);
				Reminder_Qty = cursor.getInt(24);
				Doctor_Contact_Id = cursor.getInt(25);
				Pharmacy_Contact_Id = cursor.getInt(26);
				Track_Ind = cursor.getInt(27);
				schedule = new Schedule(this.context);
				// The schedule is looked up by the requested id, which equals the loaded id
				// whenever a row was found.
				schedule.LoadByPrescriptionId(Prescription_Id);
			}
			
			cursor.close();
	       	objDB.close();
		}catch(IOException e){
			
		}
    	
    	
	}

	public void Delete(){
		//delete prescription from database
		//if exists delete schedule and all references to schedule from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Prescription_Id > -1){//only a saved prescription can be deleted
			try {
				// Runs in the order reminders, then schedule, then the prescription row. Reminders
				// are found through this.schedule's Schedule_Id, so schedule must be set whenever
				// reminders is.
				if(reminders != null){
					reminders.LoadRemindersByScheduleId(this.schedule.Schedule_Id);
					reminders.Delete();
				}
				if(schedule != null){
					schedule.Delete();
				}
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.deletePrescription(Prescription_Id);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
		// Runs even when Prescription_Id is -1 and nothing was deleted.
		NotificationAlarm na = new NotificationAlarm(this.context);
		na.setAlarm();
	}
	
	/**
	 * Removes only the prescription row with the given id, then sets the alarms again. The schedule
	 * and reminders are left as they are.
	 */
	public void Delete(Integer intPrescriptionId){
		//delete prescription from database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		// Takes the id directly, so it works without a loaded object; an id below 0 skips the
		// delete but still resets the alarms.
		if(intPrescriptionId > -1){//only a saved prescription can be deleted
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.deletePrescription(intPrescriptionId);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
		new NotificationAlarm(this.context).setAlarm();
	}
	
	public void Update(Boolean blnAll){
		//update a prescription in the database
       	DataBaseHelper objDB = new DataBaseHelper(this.context);
		if(Prescription_Id > -1){//prescription already exists so update it
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				objDB.updatePrescription(Prescription_Id,Profile_Id,Name,Prescription_Number,Instructions,Reason,Description,Side_Effects,Reactions,Take_With,Start_Date.getTime(),End_Date.getTime(),Schedule_Type_Id,Interval,Dosage_Amount,Refills_Remaining,Refills_Used,Units_Per_Refill,Medication_Unit_Id,Units_Per_Dose,Total_Units,Expiration_Date.getTime(),Expiration_Ind,Reminder_Ind,Reminder_Qty,Doctor_Contact_Id,Pharmacy_Contact_Id,Track_Ind);
				objDB.close();
			} catch (IOException e) {
				
			}
		}
		else{//no prescription exists so do an insert instead
			try {
				objDB.createDataBase();
				objDB.openDataBase();
				long lngPrescription_Id = objDB.insertPrescription(Profile_Id,Name,Prescription_Number,Instructions,Reason,Description,Side_Effects,Reactions,Take_With,Start_Date.getTime(),End_Date.getTime(),Schedule_Type_Id,Interval,Dosage_Amount,Refills_Remaining,Refills_Used,Units_Per_Refill,Medication_Unit_Id,Units_Per_Dose,Total_Units,Expiration_Date.getTime(),Expiration_Ind,Reminder_Ind,Reminder_Qty,Doctor_Contact_Id,Pharmacy_Contact_Id,Track_Ind);
				objDB.close();
				// The helper returns a long row id; it is cast to int and kept, so a later call
				// updates this row instead of inserting again.
				Prescription_Id = (int)lngPrescription_Id;
			} catch (IOException e) {
				
			}
		}
		
		// A true blnAll needs both schedule and reminders set, and a null blnAll throws on
		// unboxing. The schedule is saved first and its Schedule_Id is then read into reminders.
		// If the insert above failed, -1 is handed down as the prescription id.
		if(blnAll){
			this.schedule.Prescription_Id = this.Prescription_Id;
			this.schedule.Update();

			this.reminders.intScheduleId = this.schedule.Schedule_Id;
			this.reminders.Update();
		}
	}
}
