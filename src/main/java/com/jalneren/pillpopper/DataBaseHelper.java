/*
 * Stores and reads the app's profiles, prescriptions, schedules, reminders, medication logs,
 * appointments, contacts, notes, snoozes and vitals in one local SQLite file. createDataBase
 * builds the tables from a bundled SQL script, openDataBase then opens the file into myDataBase,
 * and every query, insert, update and delete runs on that connection until close. Call
 * createDataBase before openDataBase on a new install, and call openDataBase before any data
 * method, because myDataBase is null until then. Most tables share one pattern: a private builder
 * fills ContentValues for both insert and update, and the generic select, delete and update
 * helpers filter on a single column equality.
 */
package com.jalneren.pillpopper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Reads and writes the app's SQLite database. Every helper opens its own connection to the same
 * file, so closing one leaves the cursors of the others open. Dates are stored as epoch
 * milliseconds.
 */
public class DataBaseHelper {

	/**
	 * Both openOrCreateDatabase and getDatabasePath resolve this name inside the app's database
	 * directory, so the two connections open the same file.
	 */
	private static final String DB_NAME = "PillPopper.db";
	/**
	 * readSchema splits this asset on every semicolon, so a semicolon may appear only at the end
	 * of a statement and never inside a literal or a trigger body.
	 */
	private static final String SCHEMA = "schema.sql";
	/**
	 * Written as the user version once the schema has run. createDataBase only tests for 0, so
	 * raising this number runs no upgrade.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Used to open the database, resolve its path and read the schema asset.
	 */
	private Context myContext;
	/**
	 * Null until openDataBase runs. It is the one connection that all the data methods share.
	 */
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		this.myContext = context;
	}

	/**
	 * Runs the schema from the assets when the database has none yet (user version 0). The
	 * statements and the version are written in one transaction, so a failed run leaves no tables.
	 */
	public void createDataBase() throws IOException {
		// Creates an empty file if none exists. A fresh file reports user version 0, which
		// triggers the schema run below.
		SQLiteDatabase db = myContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		try {
			// Any non-zero version skips the schema, so a second call only opens and closes the
			// file.
			if (db.getVersion() == 0) {
				// For example, "CREATE TABLE A(x);\nCREATE TABLE B(y);\n" splits into three
				// pieces, and the last piece holds only a newline.
				String[] statements = readSchema().split(";");
				db.beginTransaction();
				try {
					for (String statement : statements) {
						// Skips the blank pieces left after the final semicolon or between two
						// adjacent ones.
						if (statement.trim().length() > 0) {
							db.execSQL(statement);
						}
					}
					// The version is set inside the transaction, so it commits together with the
					// tables. If a statement throws, the version stays 0 and the next call runs
					// the whole script again.
					db.setVersion(DB_VERSION);
					db.setTransactionSuccessful();
				} finally {
					// Commits only when setTransactionSuccessful was reached, otherwise it rolls
					// every statement back.
					db.endTransaction();
				}
			}
		} finally {
			// This connection exists only to build the schema. openDataBase opens its own
			// connection later.
			db.close();
		}
	}

	/**
	 * Reads the whole schema asset into memory before decoding it.
	 */
	private String readSchema() throws IOException {
		InputStream input = myContext.getAssets().open(SCHEMA);
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns up to 4096 bytes per call and returns -1 only at the end of the stream.
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			// Decoding happens once after all the bytes are collected, so a multi-byte UTF-8
			// character split across two reads still decodes correctly.
			return output.toString("UTF-8");
		} finally {
			// Closes the asset stream even when a read throws.
			input.close();
		}
	}

	public void openDataBase() {
		// OPEN_READWRITE without the create flag does not create a missing file, so on a new
		// install createDataBase must have run first.
		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		// The null check makes close harmless before openDataBase. After close, the field still
		// holds the closed connection, and data calls fail until openDataBase runs again.
		if (myDataBase != null) {
			myDataBase.close();
		}
	}

	// Selects every column in the table's order, so callers can read by position.
	private Cursor select(String table, String column, Object value, String orderBy) {
		// A null column selects every row of the table.
		if (column == null) {
			return myDataBase.query(table, null, null, null, null, null, orderBy);
		}
		// The value is bound as text through String.valueOf, so 7 becomes "7". A null value
		// becomes the text "null" rather than SQL NULL, and delete and update below bind it the
		// same way.
		return myDataBase.query(table, null, column + " = ?", new String[] { String.valueOf(value) }, null, null, orderBy);
	}

	private void delete(String table, String column, Object value) {
		// Removes every row that matches, which can be many rows, as with
		// deleteRemindersByScheduleId.
		myDataBase.delete(table, column + " = ?", new String[] { String.valueOf(value) });
	}

	private void update(String table, String column, Object value, ContentValues values) {
		// Writes every key in values, and a null put into the ContentValues sets that column to
		// NULL. To keep an old value, the caller must pass it back in.
		myDataBase.update(table, values, column + " = ?", new String[] { String.valueOf(value) });
	}

	//Schedule queries, built by SqlBuilder

	public Cursor getSchedule(Integer profileId, Date startDate, Date endDate) {
		// Runs the SQL text that SqlBuilder returns, with no bound arguments.
		return myDataBase.rawQuery(SqlBuilder.getSchedule(profileId, startDate, endDate), null);
	}

	public Cursor getReminderSchedule(Date startDate, Date endDate) {
		// Binds startDate as epoch milliseconds in one argument, so the SQL from getNextReminder
		// must contain exactly one placeholder.
		return myDataBase.rawQuery(SqlBuilder.getNextReminder(startDate, endDate), new String[] { String.valueOf(startDate.getTime()) });
	}

	//Profile

	public Cursor selectProfiles() {
		// Orders profiles by id, which keeps them in insertion order when ids are assigned
		// ascending.
		return select("Profile", null, null, "Profile_Id");
	}

	/**
	 * This lookup takes the id as a String, unlike the Integer ids elsewhere. select passes it
	 * through unchanged.
	 */
	public Cursor selectProfileById(String Profile_Id) {
		return select("Profile", "Profile_Id", Profile_Id, null);
	}

	/**
	 * Insert and update both use this builder, so the two always write the same eleven columns.
	 * Birthdate is epoch milliseconds.
	 */
	private ContentValues profileValues(String First_Name, String Middle_Name, String Last_Name, String Note, long Birthdate, Integer Height, Integer Height_Measure_Id, String Gender, String Insurance, String Allergies, String Conditions) {
		ContentValues values = new ContentValues();
		values.put("First_Name", First_Name);
		values.put("Middle_Name", Middle_Name);
		values.put("Last_Name", Last_Name);
		values.put("Note", Note);
		values.put("Birthdate", Birthdate);
		values.put("Height", Height);
		values.put("Height_Measure_Id", Height_Measure_Id);
		values.put("Gender", Gender);
		values.put("Insurance", Insurance);
		values.put("Allergies", Allergies);
		values.put("Conditions", Conditions);
		return values;
	}

	public void insertProfile(String First_Name, String Middle_Name, String Last_Name, String Note, long Birthdate, Integer Height, Integer Height_Measure_Id, String Gender, String Insurance, String Allergies, String Conditions) {
		// The new row id, or -1 on failure, is discarded, so callers cannot tell whether the
		// insert worked.
		myDataBase.insert("Profile", null, profileValues(First_Name, Middle_Name, Last_Name, Note, Birthdate, Height, Height_Measure_Id, Gender, Insurance, Allergies, Conditions));
	}

	public void updateProfile(Integer Profile_Id, String First_Name, String Middle_Name, String Last_Name, String Note, long Birthdate, Integer Height, Integer Height_Measure_Id, String Gender, String Insurance, String Allergies, String Conditions) {
		// Rewrites all eleven columns of the matching profile.
		update("Profile", "Profile_Id", Profile_Id, profileValues(First_Name, Middle_Name, Last_Name, Note, Birthdate, Height, Height_Measure_Id, Gender, Insurance, Allergies, Conditions));
	}

	public void deleteProfile(Integer Profile_Id) {
		// Only the Profile row is removed. Prescriptions, appointments and notes that carry this
		// Profile_Id are left in place.
		delete("Profile", "Profile_Id", Profile_Id);
	}

	//Prescription

	public Cursor selectPrescriptions() {
		return select("Prescription", null, null, "Prescription_Id");
	}

	public Cursor selectPrescriptionsByProfileId(Integer Profile_Id) {
		// Returns the profile's prescriptions ordered by id.
		return select("Prescription", "Profile_Id", Profile_Id, "Prescription_Id");
	}

	public Cursor selectPrescriptionById(Integer Prescription_Id) {
		return select("Prescription", "Prescription_Id", Prescription_Id, null);
	}

	/**
	 * Takes 27 arguments, many of them adjacent Integers, so passing two of them in the wrong
	 * order still compiles. The three dates are epoch milliseconds.
	 */
	private ContentValues prescriptionValues(Integer Profile_Id, String Name, String Prescription_Number, String Instructions, String Reason, String Description, String Side_Effects, String Reactions, String Take_With, long Start_Date, long End_Date, Integer Schedule_Type_Id, Integer Interval, Float Dosage_Amount, Integer Refills_Remaining, Integer Refills_Used, Integer Units_Per_Refill, Integer Medication_Unit_Id, Integer Units_Per_Dose, Integer Total_Units, long Expiration_Date, Integer Expiration_Ind, Integer Reminder_Ind, Integer Reminder_Qty, Integer Doctor_Contact_Id, Integer Pharmacy_Contact_Id, Integer Track_Ind) {
		ContentValues values = new ContentValues();
		values.put("Profile_Id", Profile_Id);
		values.put("Name", Name);
		values.put("Prescription_Number", Prescription_Number);
		values.put("Instructions", Instructions);
		values.put("Reason", Reason);
		values.put("Description", Description);
		values.put("Side_Effects", Side_Effects);
		values.put("Reactions", Reactions);
		values.put("Take_With", Take_With);
		values.put("Start_Date", Start_Date);
		values.put("End_Date", End_Date);
		values.put("Schedule_Type_Id", Schedule_Type_Id);
		values.put("Interval", Interval);
		values.put("Dosage_Amount", Dosage_Amount);
		values.put("Refills_Remaining", Refills_Remaining);
		values.put("Refills_Used", Refills_Used);
		values.put("Units_Per_Refill", Units_Per_Refill);
		values.put("Medication_Unit_Id", Medication_Unit_Id);
		values.put("Units_Per_Dose", Units_Per_Dose);
		values.put("Total_Units", Total_Units);
		values.put("Expiration_Date", Expiration_Date);
		values.put("Expiration_Ind", Expiration_Ind);
		values.put("Reminder_Ind", Reminder_Ind);
		values.put("Reminder_Qty", Reminder_Qty);
		values.put("Doctor_Contact_Id", Doctor_Contact_Id);
		values.put("Pharmacy_Contact_Id", Pharmacy_Contact_Id);
		values.put("Track_Ind", Track_Ind);
		return values;
	}

	public long insertPrescription(Integer Profile_Id, String Name, String Prescription_Number, String Instructions, String Reason, String Description, String Side_Effects, String Reactions, String Take_With, long Start_Date, long End_Date, Integer Schedule_Type_Id, Integer Interval, Float Dosage_Amount, Integer Refills_Remaining, Integer Refills_Used, Integer Units_Per_Refill, Integer Medication_Unit_Id, Integer Units_Per_Dose, Integer Total_Units, long Expiration_Date, Integer Expiration_Ind, Integer Reminder_Ind, Integer Reminder_Qty, Integer Doctor_Contact_Id, Integer Pharmacy_Contact_Id, Integer Track_Ind) {
		// Returns the new row id, or -1 if the insert failed.
		return myDataBase.insert("Prescription", null, prescriptionValues(Profile_Id, Name, Prescription_Number, Instructions, Reason, Description, Side_Effects, Reactions, Take_With, Start_Date, End_Date, Schedule_Type_Id, Interval, Dosage_Amount, Refills_Remaining, Refills_Used, Units_Per_Refill, Medication_Unit_Id, Units_Per_Dose, Total_Units, Expiration_Date, Expiration_Ind, Reminder_Ind, Reminder_Qty, Doctor_Contact_Id, Pharmacy_Contact_Id, Track_Ind));
	}

	public void updatePrescription(Integer Prescription_Id, Integer Profile_Id, String Name, String Prescription_Number, String Instructions, String Reason, String Description, String Side_Effects, String Reactions, String Take_With, long Start_Date, long End_Date, Integer Schedule_Type_Id, Integer Interval, Float Dosage_Amount, Integer Refills_Remaining, Integer Refills_Used, Integer Units_Per_Refill, Integer Medication_Unit_Id, Integer Units_Per_Dose, Integer Total_Units, long Expiration_Date, Integer Expiration_Ind, Integer Reminder_Ind, Integer Reminder_Qty, Integer Doctor_Contact_Id, Integer Pharmacy_Contact_Id, Integer Track_Ind) {
		// Overwrites all 27 columns of the prescription with the given id.
		update("Prescription", "Prescription_Id", Prescription_Id, prescriptionValues(Profile_Id, Name, Prescription_Number, Instructions, Reason, Description, Side_Effects, Reactions, Take_With, Start_Date, End_Date, Schedule_Type_Id, Interval, Dosage_Amount, Refills_Remaining, Refills_Used, Units_Per_Refill, Medication_Unit_Id, Units_Per_Dose, Total_Units, Expiration_Date, Expiration_Ind, Reminder_Ind, Reminder_Qty, Doctor_Contact_Id, Pharmacy_Contact_Id, Track_Ind));
	}

	public void deletePrescription(Integer Prescription_Id) {
		// Snooze rows pointing at the prescription go first, then the prescription row. Its
		// Schedule, Reminder and Med_Log rows are not touched, and the two deletes do not share a
		// transaction.
		delete("Snooze", "Prescription_Id", Prescription_Id);
		delete("Prescription", "Prescription_Id", Prescription_Id);
	}

	//Schedule

	public Cursor selectScheduleById(Integer Schedule_Id) {
		return select("Schedule", "Schedule_Id", Schedule_Id, null);
	}

	public Cursor selectScheduleByPrescriptionId(Integer Prescription_Id) {
		// A prescription can have several schedule rows, returned here in id order.
		return select("Schedule", "Prescription_Id", Prescription_Id, "Schedule_Id");
	}

	/**
	 * EditPrescription_Schedule reads these back, treating a day value of 1 as checked and a
	 * Repeat_By_Id of 1 as repeating by day of week.
	 */
	private ContentValues scheduleValues(Integer Prescription_Id, Integer Reminder_Ind, Integer Repeat_Type_Id, Integer Repeat_Frequency, long Start_Date, long End_Date, Integer Repeat_By_Id, Integer Sunday_Ind, Integer Monday_Ind, Integer Tuesday_Ind, Integer Wednesday_Ind, Integer Thursday_Ind, Integer Friday_Ind, Integer Saturday_Ind) {
		ContentValues values = new ContentValues();
		values.put("Prescription_Id", Prescription_Id);
		values.put("Reminder_Ind", Reminder_Ind);
		values.put("Repeat_Type_Id", Repeat_Type_Id);
		values.put("Repeat_Frequency", Repeat_Frequency);
		values.put("Start_Date", Start_Date);
		values.put("End_Date", End_Date);
		values.put("Repeat_By_Id", Repeat_By_Id);
		values.put("Sunday_Ind", Sunday_Ind);
		values.put("Monday_Ind", Monday_Ind);
		values.put("Tuesday_Ind", Tuesday_Ind);
		values.put("Wednesday_Ind", Wednesday_Ind);
		values.put("Thursday_Ind", Thursday_Ind);
		values.put("Friday_Ind", Friday_Ind);
		values.put("Saturday_Ind", Saturday_Ind);
		return values;
	}

	public long insertSchedule(Integer Prescription_Id, Integer Reminder_Ind, Integer Repeat_Type_Id, Integer Repeat_Frequency, long Start_Date, long End_Date, Integer Repeat_By_Id, Integer Sunday_Ind, Integer Monday_Ind, Integer Tuesday_Ind, Integer Wednesday_Ind, Integer Thursday_Ind, Integer Friday_Ind, Integer Saturday_Ind) {
		// Returns the new Schedule_Id, or -1 on failure. Reminder rows refer to the schedule by
		// this id.
		return myDataBase.insert("Schedule", null, scheduleValues(Prescription_Id, Reminder_Ind, Repeat_Type_Id, Repeat_Frequency, Start_Date, End_Date, Repeat_By_Id, Sunday_Ind, Monday_Ind, Tuesday_Ind, Wednesday_Ind, Thursday_Ind, Friday_Ind, Saturday_Ind));
	}

	public void updateSchedule(Integer Schedule_Id, Integer Prescription_Id, Integer Reminder_Ind, Integer Repeat_Type_Id, Integer Repeat_Frequency, long Start_Date, long End_Date, Integer Repeat_By_Id, Integer Sunday_Ind, Integer Monday_Ind, Integer Tuesday_Ind, Integer Wednesday_Ind, Integer Thursday_Ind, Integer Friday_Ind, Integer Saturday_Ind) {
		update("Schedule", "Schedule_Id", Schedule_Id, scheduleValues(Prescription_Id, Reminder_Ind, Repeat_Type_Id, Repeat_Frequency, Start_Date, End_Date, Repeat_By_Id, Sunday_Ind, Monday_Ind, Tuesday_Ind, Wednesday_Ind, Thursday_Ind, Friday_Ind, Saturday_Ind));
	}

	public void deleteSchedule(Integer Schedule_Id) {
		// Removes only the schedule row. Its reminders remain until deleteRemindersByScheduleId is
		// called.
		delete("Schedule", "Schedule_Id", Schedule_Id);
	}

	//Reminder

	public Cursor selectReminderById(Integer Reminder_Id) {
		return select("Reminder", "Reminder_Id", Reminder_Id, null);
	}

	public Cursor selectReminderByScheduleId(Integer Schedule_Id) {
		return select("Reminder", "Schedule_Id", Schedule_Id, "Reminder_Id");
	}

	public Cursor selectReminderByAppointmentId(Integer Appointment_Id) {
		return select("Reminder", "Appointment_Id", Appointment_Id, "Reminder_Id");
	}

	/**
	 * Writes both owner ids, so the one that does not apply is stored as NULL when null is passed.
	 * Reminder_Time is epoch milliseconds.
	 */
	public void insertReminder(Integer Schedule_Id, Integer Appointment_Id, long Reminder_Time, Integer Alarm_Ind) {
		ContentValues values = new ContentValues();
		values.put("Schedule_Id", Schedule_Id);
		values.put("Appointment_Id", Appointment_Id);
		values.put("Reminder_Time", Reminder_Time);
		values.put("Alarm_Ind", Alarm_Ind);
		myDataBase.insert("Reminder", null, values);
	}

	public void deleteReminder(Integer Reminder_Id) {
		delete("Reminder", "Reminder_Id", Reminder_Id);
	}

	public void deleteRemindersByScheduleId(Integer Schedule_Id) {
		// Removes every reminder of the schedule in one statement.
		delete("Reminder", "Schedule_Id", Schedule_Id);
	}

	//Med_Log

	public Cursor selectMedLogById(Integer Med_Log) {
		// Med_Log is both the table name and its key column.
		return select("Med_Log", "Med_Log", Med_Log, null);
	}

	public Cursor selectMedLogByPrescriptionId(Integer Prescription_Id) {
		return select("Med_Log", "Prescription_Id", Prescription_Id, "Med_Log");
	}

	/**
	 * Filters on User_Profile_Id, not Profile_Id.
	 */
	public Cursor selectMedLogByUserId(Integer User_Profile_Id) {
		return select("Med_Log", "User_Profile_Id", User_Profile_Id, "Med_Log");
	}

	/**
	 * Both times are epoch milliseconds, and insert and update share this builder.
	 */
	private ContentValues medLogValues(Integer Prescription_Id, long Time_Taken, Integer Amount_Taken, long Schedule_Time_Taken, Integer User_Profile_Id, Integer Taken_As_Needed_Ind) {
		ContentValues values = new ContentValues();
		values.put("Prescription_Id", Prescription_Id);
		values.put("Time_Taken", Time_Taken);
		values.put("Amount_Taken", Amount_Taken);
		values.put("Schedule_Time_Taken", Schedule_Time_Taken);
		values.put("User_Profile_Id", User_Profile_Id);
		values.put("Taken_As_Needed_Ind", Taken_As_Needed_Ind);
		return values;
	}

	public void insertMedLog(Integer Prescription_Id, long Time_Taken, Integer Amount_Taken, long Schedule_Time_Taken, Integer User_Profile_Id, Integer Taken_As_Needed_Ind) {
		myDataBase.insert("Med_Log", null, medLogValues(Prescription_Id, Time_Taken, Amount_Taken, Schedule_Time_Taken, User_Profile_Id, Taken_As_Needed_Ind));
	}

	public void updateMedLog(Integer Med_Log, Integer Prescription_Id, long Time_Taken, Integer Amount_Taken, long Schedule_Time_Taken, Integer User_Profile_Id, Integer Taken_As_Needed_Ind) {
		update("Med_Log", "Med_Log", Med_Log, medLogValues(Prescription_Id, Time_Taken, Amount_Taken, Schedule_Time_Taken, User_Profile_Id, Taken_As_Needed_Ind));
	}

	public void deleteMedLog(Integer Med_Log) {
		delete("Med_Log", "Med_Log", Med_Log);
	}

	//Appointment

	public Cursor selectAppointments() {
		// Sorting by date and then by id gives appointments on the same date a stable order.
		return select("Appointment", null, null, "Appointment_Date, Appointment_Id");
	}

	public Cursor selectAppointmentsByProfileId(Integer Profile_Id) {
		return select("Appointment", "Profile_Id", Profile_Id, "Appointment_Date, Appointment_Id");
	}

	public Cursor selectAppointmentById(Integer Appointment_Id) {
		return select("Appointment", "Appointment_Id", Appointment_Id, null);
	}

	public Cursor selectAppointmentByDate(Long startDate, Long endDate) {
		// BETWEEN includes both ends, so a range of 1000 to 2000 matches appointments at exactly
		// 1000 and at exactly 2000. Calling toString on a null bound throws NullPointerException.
		return myDataBase.query("Appointment", null, "Appointment_Date BETWEEN ? AND ?", new String[] { startDate.toString(), endDate.toString() }, null, null, "Appointment_Date, Appointment_Id");
	}

	public Cursor selectAppointmentByDateAndProfileId(Long startDate, Long endDate, Integer Profile_Id) {
		// Profile_Id.toString throws on null, whereas select would bind the text "null".
		return myDataBase.query("Appointment", null, "Appointment_Date BETWEEN ? AND ? AND Profile_Id = ?", new String[] { startDate.toString(), endDate.toString(), Profile_Id.toString() }, null, null, "Appointment_Date, Appointment_Id");
	}

	/**
	 * Notification_Time is an Integer, unlike the long epoch-millisecond Appointment_Date.
	 */
	private ContentValues appointmentValues(Integer Profile_Id, Integer Appointment_Type_Id, long Appointment_Date, Integer Contact_Id, String Description, Integer Notification_Time, String Note, Integer Alarm_Ind, Integer Notified_Ind) {
		ContentValues values = new ContentValues();
		values.put("Profile_Id", Profile_Id);
		values.put("Appointment_Type_Id", Appointment_Type_Id);
		values.put("Appointment_Date", Appointment_Date);
		values.put("Contact_Id", Contact_Id);
		values.put("Description", Description);
		values.put("Notification_Time", Notification_Time);
		values.put("Note", Note);
		values.put("Alarm_Ind", Alarm_Ind);
		values.put("Notified_Ind", Notified_Ind);
		return values;
	}

	public void insertAppointment(Integer Profile_Id, Integer Appointment_Type_Id, long Appointment_Date, Integer Contact_Id, String Description, Integer Notification_Time, String Note, Integer Alarm_Ind, Integer Notified_Ind) {
		myDataBase.insert("Appointment", null, appointmentValues(Profile_Id, Appointment_Type_Id, Appointment_Date, Contact_Id, Description, Notification_Time, Note, Alarm_Ind, Notified_Ind));
	}

	public void updateAppointment(Integer Appointment_Id, Integer Profile_Id, Integer Appointment_Type_Id, long Appointment_Date, Integer Contact_Id, String Description, Integer Notification_Time, String Note, Integer Alarm_Ind, Integer Notified_Ind) {
		// Overwrites all nine columns, including Notified_Ind.
		update("Appointment", "Appointment_Id", Appointment_Id, appointmentValues(Profile_Id, Appointment_Type_Id, Appointment_Date, Contact_Id, Description, Notification_Time, Note, Alarm_Ind, Notified_Ind));
	}

	public void deleteAppointment(Integer Appointment_Id) {
		// Snooze rows for the appointment are deleted before the appointment. Reminder rows with
		// this Appointment_Id are left in place.
		delete("Snooze", "Appointment_Id", Appointment_Id);
		delete("Appointment", "Appointment_Id", Appointment_Id);
	}

	//Contact

	public Cursor selectContacts() {
		return select("Contact", null, null, "Contact_Id");
	}

	public Cursor selectContactById(Integer Contact_Id) {
		return select("Contact", "Contact_Id", Contact_Id, null);
	}

	private ContentValues contactValues(Integer Contact_Type_Id, String Name, String Phone, String Email, String Website, String Address_Line_1, String Address_Line_2, String Address_Line_3, String City, String ZipCode, String Note) {
		ContentValues values = new ContentValues();
		values.put("Contact_Type_Id", Contact_Type_Id);
		values.put("Name", Name);
		values.put("Phone", Phone);
		values.put("Email", Email);
		values.put("Website", Website);
		values.put("Address_Line_1", Address_Line_1);
		values.put("Address_Line_2", Address_Line_2);
		values.put("Address_Line_3", Address_Line_3);
		values.put("City", City);
		values.put("ZipCode", ZipCode);
		values.put("Note", Note);
		return values;
	}

	public void insertContact(Integer Contact_Type_Id, String Name, String Phone, String Email, String Website, String Address_Line_1, String Address_Line_2, String Address_Line_3, String City, String ZipCode, String Note) {
		myDataBase.insert("Contact", null, contactValues(Contact_Type_Id, Name, Phone, Email, Website, Address_Line_1, Address_Line_2, Address_Line_3, City, ZipCode, Note));
	}

	public void updateContact(Integer Contact_Id, Integer Contact_Type_Id, String Name, String Phone, String Email, String Website, String Address_Line_1, String Address_Line_2, String Address_Line_3, String City, String ZipCode, String Note) {
		update("Contact", "Contact_Id", Contact_Id, contactValues(Contact_Type_Id, Name, Phone, Email, Website, Address_Line_1, Address_Line_2, Address_Line_3, City, ZipCode, Note));
	}

	public void deleteContact(Integer Contact_Id) {
		// Prescriptions and appointments that point at this contact keep their contact id.
		delete("Contact", "Contact_Id", Contact_Id);
	}

	//Note

	public Cursor selectNotes() {
		return select("Note", null, null, "Note_Id");
	}

	/**
	 * Filters on Profile_Id.
	 */
	public Cursor selectNoteByUserId(Integer Profile_Id) {
		return select("Note", "Profile_Id", Profile_Id, "Note_Id");
	}

	public Cursor selectNoteById(Integer Note_Id) {
		return select("Note", "Note_Id", Note_Id, null);
	}

	/**
	 * Modified_Date comes from the caller and is not stamped here.
	 */
	private ContentValues noteValues(Integer Profile_Id, String Note, long Modified_Date) {
		ContentValues values = new ContentValues();
		values.put("Profile_Id", Profile_Id);
		values.put("Note", Note);
		values.put("Modified_Date", Modified_Date);
		return values;
	}

	public long insertNote(Integer Profile_Id, String Note, long Modified_Date) {
		// Returns the new Note_Id, or -1 on failure.
		return myDataBase.insert("Note", null, noteValues(Profile_Id, Note, Modified_Date));
	}

	public void updateNote(Integer Note_Id, Integer Profile_Id, String Note, long Modified_Date) {
		update("Note", "Note_Id", Note_Id, noteValues(Profile_Id, Note, Modified_Date));
	}

	public void deleteNote(Integer Note_Id) {
		delete("Note", "Note_Id", Note_Id);
	}

	//Snooze

	public Cursor selectSnoozeById(Integer Snooze_Id) {
		// Snoozes can be looked up only by their own id. Removing them by prescription or
		// appointment happens only in deletePrescription and deleteAppointment.
		return select("Snooze", "Snooze_Id", Snooze_Id, null);
	}

	/**
	 * Each snooze row links to an appointment or a prescription through these two id columns. Both
	 * times are epoch milliseconds.
	 */
	private ContentValues snoozeValues(Integer Appointment_Id, Integer Prescription_Id, long Reminder_Time, long Scheduled_Time) {
		ContentValues values = new ContentValues();
		values.put("Appointment_Id", Appointment_Id);
		values.put("Prescription_Id", Prescription_Id);
		values.put("Reminder_Time", Reminder_Time);
		values.put("Scheduled_Time", Scheduled_Time);
		return values;
	}

	public void insertSnooze(Integer Appointment_Id, Integer Prescription_Id, long Reminder_Time, long Scheduled_Time) {
		myDataBase.insert("Snooze", null, snoozeValues(Appointment_Id, Prescription_Id, Reminder_Time, Scheduled_Time));
	}

	public void updateSnooze(Integer Snooze_Id, Integer Appointment_Id, Integer Prescription_Id, long Reminder_Time, long Scheduled_Time) {
		update("Snooze", "Snooze_Id", Snooze_Id, snoozeValues(Appointment_Id, Prescription_Id, Reminder_Time, Scheduled_Time));
	}

	public void deleteSnooze(Integer Snooze_Id) {
		delete("Snooze", "Snooze_Id", Snooze_Id);
	}

	//Vitals

	public Cursor selectVitals() {
		return select("Vitals", null, null, "Vitals_Id");
	}

	public Cursor selectVitalsById(Integer Vitals_Id) {
		return select("Vitals", "Vitals_Id", Vitals_Id, null);
	}

	/**
	 * Profile_Id is a String here, while most other tables take Integer ids. The measurements are
	 * Doubles with separate unit ids.
	 */
	private ContentValues vitalsValues(String Profile_Id, long Modified_Date, Integer Exercise_Ind, Integer Pulse, Double Temperature, Integer Temperature_Unit_Id, Double Weight, Integer Weight_Unit_Id, Double HbA1c, Integer Pain, Integer Blood_Pressure_Min, Integer Blood_Pressure_Max, String Notes) {
		ContentValues values = new ContentValues();
		values.put("Profile_Id", Profile_Id);
		values.put("Modified_Date", Modified_Date);
		values.put("Exercise_Ind", Exercise_Ind);
		values.put("Pulse", Pulse);
		values.put("Temperature", Temperature);
		values.put("Temperature_Unit_Id", Temperature_Unit_Id);
		values.put("Weight", Weight);
		values.put("Weight_Unit_Id", Weight_Unit_Id);
		values.put("HbA1c", HbA1c);
		values.put("Pain", Pain);
		values.put("Blood_Pressure_Min", Blood_Pressure_Min);
		values.put("Blood_Pressure_Max", Blood_Pressure_Max);
		values.put("Notes", Notes);
		return values;
	}

	public long insertVitals(String Profile_Id, long Modified_Date, Integer Exercise_Ind, Integer Pulse, Double Temperature, Integer Temperature_Unit_Id, Double Weight, Integer Weight_Unit_Id, Double HbA1c, Integer Pain, Integer Blood_Pressure_Min, Integer Blood_Pressure_Max, String Notes) {
		return myDataBase.insert("Vitals", null, vitalsValues(Profile_Id, Modified_Date, Exercise_Ind, Pulse, Temperature, Temperature_Unit_Id, Weight, Weight_Unit_Id, HbA1c, Pain, Blood_Pressure_Min, Blood_Pressure_Max, Notes));
	}

	public void updateVitals(String Vitals_Id, String Profile_Id, long Modified_Date, Integer Exercise_Ind, Integer Pulse, Double Temperature, Integer Temperature_Unit_Id, Double Weight, Integer Weight_Unit_Id, Double HbA1c, Integer Pain, Integer Blood_Pressure_Min, Integer Blood_Pressure_Max, String Notes) {
		// Vitals_Id is a String, and the generic update binds it as text.
		update("Vitals", "Vitals_Id", Vitals_Id, vitalsValues(Profile_Id, Modified_Date, Exercise_Ind, Pulse, Temperature, Temperature_Unit_Id, Weight, Weight_Unit_Id, HbA1c, Pain, Blood_Pressure_Min, Blood_Pressure_Max, Notes));
	}

	public void deleteVitals(String Vitals_Id) {
		// Deletes the single vitals row whose id matches the given string.
		delete("Vitals", "Vitals_Id", Vitals_Id);
	}
}
