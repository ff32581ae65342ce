/*
 * Builds plain-text summaries of a prescription, appointment, contact or profile for sharing, each
 * as one String of "label: value" entries separated by blank lines. Each method loads its record
 * by id into a new model object, then appends values in a fixed order, with localized labels taken
 * from string resources. Stored ids for types, units, genders and weekdays pick entries from
 * string arrays, so they must fall inside those arrays or the lookup throws. Only the prescription
 * summary reads several tables: its schedule, that schedule's reminder times and up to two
 * contacts.
 */
package com.jalneren.pillpopper;

import android.content.Context;

import com.jalneren.pillpopper.classes.Appointment;
import com.jalneren.pillpopper.classes.Contact;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.classes.Reminders;
import com.jalneren.pillpopper.classes.Schedule;

/**
 * Abstract with only static methods, so it is called as ExportUtil.XForSharing(context, id) and
 * never instantiated.
 */
public abstract class ExportUtil {

	/**
	 * Every entry ends with two of these, which leaves one blank line between entries in the
	 * shared text.
	 */
	static String newLine = "\n";

	/**
	 * Sections come in a fixed order: general fields, schedule, reminder times, inventory, then
	 * doctor and pharmacy. The result is returned without being shown or sent here.
	 */
	public static String RXForSharing(Context context, int rxId) {

		// Load prescription
		Prescription rx = new Prescription(context);
		// Fields are read straight off rx afterwards; by Java string concatenation a null String
		// field is written as the word "null".
		rx.LoadById(rxId);

		// Name
		String result = context.getResources().getString(R.string.editrx_general_name) + ": " + 
				rx.Name + newLine + newLine;

		// Number
		result += context.getResources().getString(R.string.editrx_general_number) + ": " + 
				rx.Prescription_Number + newLine + newLine;

		// Instructions
		result += context.getResources().getString(R.string.editrx_general_instructions) + ": " + 
				rx.Instructions  + newLine + newLine;

		// reason
		result += context.getResources().getString(R.string.editrx_general_reason) + ": " + 
				rx.Reason + newLine + newLine;

		// Description
		result += context.getResources().getString(R.string.editrx_general_description) + ": " +
				rx.Description + newLine + newLine;

		// side effects
		result += context.getResources().getString(R.string.editrx_general_side_effects) + ": " + 
				rx.Side_Effects + newLine + newLine;

		// reactions
		result += context.getResources().getString(R.string.editrx_general_reactions) + ": " + 
				rx.Reactions + newLine + newLine;

		// take_with
		result += context.getResources().getString(R.string.editrx_general_take_with) + ": " + 
				rx.Take_With + newLine + newLine;

		// load the schedule
		Schedule sched = new Schedule(context);
		// The schedule is looked up by prescription id, not by its own id; its Schedule_Id then
		// keys the reminder lookup further down.
		sched.LoadByPrescriptionId(rxId);

		// Reminder Type
		result += context.getResources().getString(R.string.editrx_reminder_type) + ": " + 
				context.getResources().getStringArray(R.array.repeats)[sched.Repeat_Type_Id] + newLine + newLine;

		// either the repeat frequency, or the days of week
		if (sched.Repeat_Type_Id == Schedule.REPEAT_TYPE_DAILY) {
			// Repeat type 0 prints an interval such as "Every 3" followed by the first
			// repeat_description entry. Repeat_Frequency is the @array/numbers position, so 2
			// means every 3. Any other type lists the ticked weekdays instead.
			result += context.getResources().getString(R.string.editrx_reminder_every) + " " +
					(sched.Repeat_Frequency + 1) + " " +
					context.getResources().getStringArray(R.array.repeat_description)[0] + 
					newLine + newLine;
		} else {
			// Days are written in the days_of_week order Sunday (0) to Saturday (6), each followed
			// by a space. For example, Monday_Ind and Friday_Ind at 1 append entries 1 and 5. With
			// no flag at 1, only the "repeat on" label is written.
			result += context.getResources().getString(R.string.editrx_reminder_repeat_on) + " ";

			if (sched.Sunday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[0] + " ";
			}

			if (sched.Monday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[1] + " ";
			}

			if (sched.Tuesday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[2] + " ";
			}

			if (sched.Wednesday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[3] + " ";
			}

			if (sched.Thursday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[4] + " ";
			}

			if (sched.Friday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[5] + " ";
			}

			if (sched.Saturday_Ind == 1) {
				result += context.getResources().getStringArray(R.array.days_of_week)[6] + " ";
			}

			// The last day name keeps its trailing space before the blank line.
			result += newLine + newLine;
		}

		// Now we're going to find the start date
		result += context.getResources().getString(R.string.editrx_reminder_startdate) + 
				Utilities.formatDate(sched.Start_Date) + newLine + newLine;

		// Now we're going to find the end date
		result += context.getResources().getString(R.string.editrx_reminder_ends) + ": " + 
				(sched.End_Date.getTime() == 0 ? 
						context.getResources().getString(R.string.editrx_reminder_never) :
							Utilities.formatDate(sched.End_Date)) + newLine + newLine;

		// Entry 2 of array_prescription serves as a heading for the indented list of reminder
		// times below, with no ": " after it.
		result += context.getResources().getStringArray(R.array.array_prescription)[2] + 
				newLine + newLine;

		Reminders reminders = new Reminders(context);
		// Loaded with the id from the schedule above, so these are the times of this
		// prescription's schedule only.
		reminders.LoadRemindersByScheduleId(sched.Schedule_Id);

		// Any exception while listing times is ignored. The text keeps the times already appended
		// and goes on with the inventory entries.
		try {

			for (Reminder remind : reminders.reminders) {

				// Each time goes on its own line, indented by five spaces so the times read as
				// part of the heading above.
				result = result + "     " + 
						Utilities.formatTime(remind.Reminder_Time) + newLine + newLine;

			}

		} catch (Exception e) {}

		result += context.getResources().getString(R.string.editrx_inventory_refills_remain) + ": " + 
				rx.Refills_Remaining + newLine + newLine;

		result += context.getResources().getString(R.string.editrx_inventory_refills_used) + ": " + 
				rx.Refills_Used + newLine + newLine;

		result += context.getResources().getString(R.string.editrx_inventory_refills_units) + ": " + 
				rx.Units_Per_Refill + newLine + newLine;

		// Medication_Unit_Id is a position in the medication_unit array, not a unit count.
		result += context.getResources().getString(R.string.editrx_inventory_refills_med_unit) + ": " + 
				context.getResources().getStringArray(R.array.medication_unit)[rx.Medication_Unit_Id] + newLine + newLine;

		result += context.getResources().getString(R.string.editrx_inventory_refills_units_per_dose) + ": " + 
				rx.Units_Per_Dose + newLine + newLine;

		result += context.getResources().getString(R.string.editrx_inventory_refills_total_units) + ": " + 
				rx.Total_Units + newLine + newLine;

		// Only the value 1 prints yes; every other value prints no.
		result += context.getResources().getString(R.string.editrx_inventory_refills_refill_reminder) + ": " + 
				(rx.Reminder_Ind == 1 ? 
						context.getResources().getString(R.string.yes) : 
						context.getResources().getString(R.string.no)) + newLine + newLine;

		result += context.getResources().getString(R.string.editrx_inventory_refills_refill_reminder_qty) + ": " + 
				rx.Reminder_Qty + newLine + newLine;

		// Contacts
		if (rx.Doctor_Contact_Id > -1) {

			// Reached only when Doctor_Contact_Id is zero or more, so a negative id leaves the
			// doctor entry out.
			Contact doc = new Contact(context);
			doc.LoadById(rx.Doctor_Contact_Id);

			// The label comes from the contacts array at the Contact.DOCTOR position, not from a
			// single string resource.
			result += context.getResources().getStringArray(R.array.contacts)[Contact.DOCTOR] + ": " + doc.Name + newLine + newLine;

		}

		if (rx.Pharmacy_Contact_Id > -1) {

			Contact pharm = new Contact(context);
			pharm.LoadById(rx.Pharmacy_Contact_Id);

			// This entry gets no trailing newlines. When a pharmacy is set, the text ends right
			// after its name; otherwise it ends with the blank line of the previous entry.
			result += context.getResources().getStringArray(R.array.contacts)[Contact.PHARMACY] + ": " + pharm.Name;

		}

		return result;

	}

	/**
	 * The type label is always written. A doctor entry follows only for Appointment.DOCTOR types,
	 * then the description, date, time and note.
	 */
	public static String AppointmentForSharing(Context context, int appointmentId) {

		// Load the appointment
		Appointment appt = new Appointment(context);
		appt.LoadById(appointmentId);

		// get the type of the appointment
		String result = context.getResources().getString(R.string.editAppointment_Type) + ": " + 
				context.getResources().getStringArray(R.array.appointment_types)[appt.Appointment_Type_Id] + newLine + newLine;

		// If it's a doctor appointment
		if (appt.Appointment_Type_Id == Appointment.DOCTOR) {

			Contact doctor = new Contact(context);
			// Contact_Id is used only for doctor appointments, so for other types it is not read
			// here.
			doctor.LoadById(appt.Contact_Id);

			// A contact with no loaded name prints as "null" after the label.
			result += context.getResources().getString(R.string.editrx_contact_doctor) + ": " + doctor.Name + newLine + newLine;

		}

		// The description
		result += context.getResources().getString(R.string.editAppointment_Name) + ": " + appt.Description + newLine + newLine;

		// Date
		result += context.getResources().getString(R.string.editAppointment_Date) + ": " + 
				Utilities.formatEpochDate(appt.Appointment_Date.getTime()) + newLine + newLine;

		// Time
		result += context.getResources().getString(R.string.editAppointment_Time) + ": " + 
				Utilities.formatEpochTime(appt.Appointment_Date.getTime()) + newLine + newLine;

		// Note
		result += context.getResources().getString(R.string.editContact_Notes) + ": " + appt.Note + newLine + newLine;

		return result;

	}

	/**
	 * Every field is written even when empty, so a contact with no website still gets a "Website:
	 * " entry. The type label indexes the contact array, which differs from the contacts array
	 * used for prescription contacts.
	 */
	public static String ContactForSharing(Context context, int intContactId) {

		// Load the contact
		Contact contact = new Contact(context);
		contact.LoadById(intContactId);

		// Name
		String result = context.getResources().getString(R.string.editContact_Name) + ": " + contact.Name + newLine + newLine;

		// Type
		result += context.getResources().getString(R.string.editContact_Type) + ": " + 
				context.getResources().getStringArray(R.array.contact)[contact.Contact_Type_Id] + newLine + newLine;

		// Phone
		result += context.getResources().getString(R.string.editContact_Phone) + ": " + contact.Phone + newLine + newLine;

		// Email
		result += context.getResources().getString(R.string.editContact_Email) + ": " + contact.Email + newLine + newLine;

		// Website
		result += context.getResources().getString(R.string.editContact_Website) + ": " + contact.Website + newLine + newLine;

		// Address 1
		result += context.getResources().getString(R.string.editContact_Address1) + ": " + contact.Address_Line_1 + newLine + newLine;

		// Address 2
		result += context.getResources().getString(R.string.editContact_Address2) + ": " + contact.Address_Line_2 + newLine + newLine;

		// Address 3
		result += context.getResources().getString(R.string.editContact_Address3) + ": " + contact.Address_Line_3 + newLine + newLine;

		// City
		result += context.getResources().getString(R.string.editContact_City) + ": " + contact.City + newLine + newLine;

		// Zip Code
		result += context.getResources().getString(R.string.editContact_ZipCode) + ": " + contact.ZipCode + newLine + newLine;

		// Note
		result += context.getResources().getString(R.string.editContact_Notes) + ": " + contact.Note + newLine + newLine;

		return result;

	}

	public static String ProfileForSharing(Context context, int intProfileId) {

		// Load the profile
		Profile profile = new Profile(context);
		// The name is joined then trimmed in two steps so missing parts leave no stray spaces:
		// first "A", middle "" and last "B" give "A" after the first trim, then "A B".
		profile.LoadById(intProfileId);

		// Full name
		String result = ((profile.First_Name + " " + 
				profile.Middle_Name).trim() + " " + 
				profile.Last_Name).trim() + newLine + newLine;

		// Birthdate
		result += context.getResources().getString(R.string.editProfile_Birthdate) + ": " + 
				Utilities.formatDate(profile.Birthdate) + newLine + newLine;

		// Height Label
		if (Utilities.isHeightMetric(context)) {

			// Metric display shows the stored centimetre value unchanged, followed by the
			// centimetre suffix, with no rounding.
			result += context.getResources().getString(R.string.editProfile_Height) + ": " + 
					profile.Height.toString() + context.getResources().getString(R.string.editProfile_HeightCentimeters) + 
					newLine + newLine;

		} else {

			// Height is stored in centimetres and split as ViewProfile_Personal shows it: rounded
			// to the inch, so 177 (69.7 inches) gives 5 feet 10 inches. A null Height throws
			// NullPointerException on unboxing.
			Integer intFeet = ((int) (profile.Height / 2.54 + 0.5)) / 12;
			Integer intInches = ((int) (profile.Height / 2.54 + 0.5)) % 12;

			// Feet and inches are joined only by their suffix strings, with no extra spacing added
			// here.
			result += context.getResources().getString(R.string.editProfile_Height) + ": " + 
					intFeet.toString() + context.getResources().getString(R.string.editProfile_HeightFeet) + 
					intInches.toString() + context.getResources().getString(R.string.editProfile_HeightInches) + 
					newLine + newLine;

		}

		// Gender
		result += context.getResources().getString(R.string.editProfile_Gender) + ": " + 
				context.getResources().getStringArray(R.array.array_Gender)[Integer.valueOf(profile.Gender)] + newLine + newLine;

		// Note
		result += context.getResources().getString(R.string.editProfile_Note) + ": " + profile.Note + newLine + newLine;

		// Insurance
		result += context.getResources().getString(R.string.editProfile_Insurance) + ": " + profile.Insurance + newLine + newLine;

		// Allergies
		result += context.getResources().getString(R.string.editProfile_Allergies) + ": " + profile.Allergies + newLine + newLine;

		// Conditions
		result += context.getResources().getString(R.string.editProfile_Conditions) + ": " + profile.Conditions + newLine + newLine;

		// Gender is turned into an index into array_Gender before this point, so its stored value
		// must be a valid position in that array.
		return result;

	}


}
