/*
 * Builds raw SQLite query strings that list doses, appointments and snoozes for one day, with
 * dates inlined as epoch-millisecond literals and compared in local time. Each method UNIONs a
 * schedule query, which picks daily, weekly or monthly schedules whose recurrence falls on
 * startDate's day, with other sources mapped onto the same column list, and sorts by time of day.
 * getNextReminder narrows to alarmed reminders still to come and adds snoozes; getSchedule filters
 * by profile and adds doses taken as needed. Both zero endDate's hours, minutes and seconds in
 * place, so callers see their Date changed.
 */
package com.jalneren.pillpopper;

import java.util.Date;

public class SqlBuilder
{
	/**
	 * Returns alarmed schedule reminders due at or after startDate's time of day, plus unnotified
	 * appointments and snoozes between startDate and endDate. The caller's endDate is changed in
	 * place to its midnight. Its one parameter is startDate in epoch milliseconds.
	 */
	public static String getNextReminder(Date startDate, Date endDate)
	{
	    // Date.getDay gives the local weekday, 0 for Sunday through 6 for Saturday, and decides
	    // which weekday indicator the weekly branch tests.
	    Integer dayOfWeek = startDate.getDay();
		
		// Copy of the start date, used as the lower bound for appointments and snoozes:
		Date apptStart = (Date) startDate.clone();
	
		endDate.setHours(0);
		endDate.setMinutes(0);
		endDate.setSeconds(0);
		
		// Taken is the matching Med_Log id when the dose was logged after startDate and before
		// endDate's midnight, else -1; the Med_Log join needs the exact reminder timestamp.
		String sql = "" +
				"SELECT  " +
				" s.Schedule_Id, " +
				" s.Prescription_Id, " +
				" -1 AS Appointment_Id, " +
				" s.Reminder_Ind, " +
				" s.Repeat_Type_Id, " +
				" s.Repeat_Frequency, " +
				" s.Start_Date, " +
				" s.End_Date, " +
				" s.Repeat_By_Id, " +
				" s.Sunday_Ind, " +
				" s.Monday_Ind, " +
				" s.Tuesday_Ind, " +
				" s.Wednesday_Ind, " +
				" s.Thursday_Ind, " +
				" s.Friday_Ind, " +
				" s.Saturday_Ind, " +
				" r.Reminder_Time, " +
				" p.Name, " +
				" CASE WHEN m.Time_Taken>" + apptStart.getTime() + " AND" +
				" m.Time_Taken<" + endDate.getTime() +
				" THEN m.Med_Log ELSE -1 END AS Taken," +
				" time(r.Reminder_Time/1000, 'unixepoch', 'localtime') AS OrderColumn," +
				" -1 AS Snooze_Id" +
				" FROM Schedule s " +
				" LEFT OUTER JOIN Reminder r " +
				"   ON s.Schedule_Id = r.Schedule_Id " +
				" INNER JOIN Prescription p " +
				"   ON s.Prescription_Id = p.Prescription_Id " +
				" LEFT OUTER JOIN Med_Log m " +
				"   ON s.Prescription_Id = m.Prescription_Id" +
				"   AND r.Reminder_Time = m.Schedule_Time_Taken" +
				" WHERE s.Start_Date <= " + startDate.getTime() + " " +
				"	AND r.Alarm_Ind=1 " +
				"	AND ((date(s.End_Date/1000, 'unixepoch', 'localtime') >= date((" + endDate.getTime() + "-(24*60*60*1000))/1000, 'unixepoch', 'localtime'))  OR " +
				"s.End_Date IN (-1,0) OR s.End_Date IS NULL ) ";
		
		// Occurrences that are reoccurring daily:
		sql += " AND ";
		// Joined to the query above by AND, so a schedule must also have started by startDate and
		// end no earlier than the day before endDate's midnight, with End_Date -1, 0 or NULL
		// counting as no end.
		sql += "  (";
			sql += " s.Repeat_Type_Id=0 ";
			sql += " AND (";
				// The day difference between startDate and the schedule's start must be a multiple
				// of Repeat_Frequency+1: Repeat_Frequency 0 matches every day, and 1 matches every
				// second day, so a start two days earlier gives 2 % 2 = 0.
				sql += " (julianday(" + startDate.getTime() + "/1000, 'unixepoch')-" + "julianday("; 
				sql += "s.Start_Date/1000, 'unixepoch'))" + "%(s.Repeat_Frequency+1)=0 )";
		// Only reminder times at or after startDate's clock time remain, so reminders already
		// passed today drop out.
		sql += " AND time(r.Reminder_Time/1000, 'unixepoch', 'localtime') >= ";
		sql += "time(" + startDate.getTime() + "/1000, 'unixepoch', 'localtime') ";
		
		sql += " OR ";
			
		// Occurrences that are reoccurring weekly:
		sql += "(s.Repeat_Type_Id=1 ";        
	        if (dayOfWeek == 0) {
		        sql += "AND s.Sunday_Ind=1 ";
	        } else if (dayOfWeek == 1) {
		        sql += "AND s.Monday_Ind=1 ";
	        } else if (dayOfWeek == 2) {
		        sql += "AND s.Tuesday_Ind=1 ";
	        } else if (dayOfWeek == 3) {
		        sql += "AND s.Wednesday_Ind=1 ";
	        } else if (dayOfWeek == 4) {
		        sql += "AND s.Thursday_Ind=1 ";
	        } else if (dayOfWeek == 5) {
		        sql += "AND s.Friday_Ind=1 ";
	        } else if (dayOfWeek == 6) {
		        sql += "AND s.Saturday_Ind=1 ";
	        }
		sql += " AND time(r.Reminder_Time/1000, 'unixepoch', 'localtime') >= ";
		sql += "time(" + startDate.getTime() + "/1000, 'unixepoch', 'localtime') ";

        sql += " OR ";  
		
		// Occurrences that are reoccuring monthly:
		sql += "(s.Repeat_Type_Id=2";
			// Characters 9 and 10 of a YYYY-MM-DD date are the day of month, so a monthly schedule
			// matches on the day number it started, at reminder times not yet passed.
			sql += " AND substr(date(" + (startDate.getTime()/1000) + ", 'unixepoch', 'localtime'), 9, 2) = ";
			sql += " substr(date(s.Start_Date/1000, 'unixepoch', 'localtime'), 9, 2)";
			sql += " AND time(r.Reminder_Time/1000, 'unixepoch', 'localtime') >= ";
			sql += "time(?/1000, 'unixepoch', 'localtime'))";
		sql += " ))";
		
		// UNION Appointments
		sql += " UNION ";
			// Each UNION branch repeats the schedule query's 21 columns in the same order, filling
			// unused ones with constants, since UNION matches columns by position. Appointments
			// come in only while alarmed and not yet notified, between startDate and endDate's
			// midnight.
			sql += "SELECT -1 AS Schedule_Id," +
				" -1 AS Prescription_Id, " +
				"Appointment_Id, " +
				" -1 AS Reminder_Ind, " +
				" -1 AS Repeat_Type_Id, " +
				" 0 AS Repeat_Frequency, " +
				"Notification_Time AS Start_Date, " +
				" -1 AS End_Date, " +
				" 0 AS Repeat_By_Id, " +
				" 0 AS Sunday_Ind, " +
				" 0 AS Monday_Ind, " +
				" 0 AS Tuesday_Ind, " +
				" 0 AS Wednesday_Ind, " +
				" 0 AS Thursday_Ind, " +
				" 0 AS Friday_Ind, " +
				" 0 AS Saturday_Ind, " +
				"Appointment_Date AS Reminder_Time, " +
				"Description AS Name, " +
				" -1 AS Taken, "+
				" time(Appointment_Date/1000, 'unixepoch', 'localtime') AS OrderColumn, " +
				" -1 AS Snooze_Id" +
				" FROM Appointment" +
				" WHERE Appointment_Date BETWEEN " + apptStart.getTime() + " AND " + endDate.getTime() + " " +
				" AND Alarm_Ind=1 " +
				" AND Notified_Ind=0 ";
		
		// UNION Snoozed
		sql += " UNION ";
			// Snoozes keep their own Prescription_Id, Appointment_Id and Snooze_Id with an empty
			// Name; every other branch gives Snooze_Id -1, so a row with Snooze_Id above -1 comes
			// from here.
			sql += "SELECT -1 AS Schedule_Id," +
				" Prescription_Id AS Prescription_Id, " +
				"Appointment_Id, " +
				" -1 AS Reminder_Ind, " +
				" -1 AS Repeat_Type_Id, " +
				" 0 AS Repeat_Frequency, " +
				"Reminder_Time AS Start_Date, " +
				" -1 AS End_Date, " +
				" 0 AS Repeat_By_Id, " +
				" 0 AS Sunday_Ind, " +
				" 0 AS Monday_Ind, " +
				" 0 AS Tuesday_Ind, " +
				" 0 AS Wednesday_Ind, " +
				" 0 AS Thursday_Ind, " +
				" 0 AS Friday_Ind, " +
				" 0 AS Saturday_Ind, " +
				"Reminder_Time AS Reminder_Time, " +
				" '' AS Name, " +
				" -1 AS Taken, "+
				" time(Reminder_Time/1000, 'unixepoch', 'localtime') AS OrderColumn, " +
				"Snooze_Id " +
				" FROM Snooze" +
				" WHERE Reminder_Time BETWEEN " + apptStart.getTime() + " AND " + endDate.getTime();
		
		// Column 20 is OrderColumn, the local clock time, so rows sort by time of day whatever
		// their date.
		sql += " ORDER BY 20";

		return sql;
	}
	
	/**
	 * Returns the schedule doses, appointments and as-needed doses for profileId on startDate's
	 * day, in 20 columns with no Snooze_Id. Unlike getNextReminder, reminders are not limited by
	 * alarm or clock time, and appointments and as-needed doses start from startDate's midnight.
	 */
	public static String getSchedule(Integer profileId, Date startDate, Date endDate)
	{
	    Integer dayOfWeek = startDate.getDay();

		// For Appointments, zero out the startDate:
		 Date apptStart = (Date) startDate.clone();
	    // apptStart is a clone, so zeroing it keeps startDate's full time for the schedule tests,
	    // while endDate is the caller's own object and is changed.
	    apptStart.setHours(0);
	    apptStart.setMinutes(0);
	    apptStart.setSeconds(0);
	    endDate.setHours(0);
	    endDate.setMinutes(0);
	    endDate.setSeconds(0);
		
		// The Med_Log join needs the reminder's local clock time and a Time_Taken after apptStart
		// and at most endDate, so Taken marks a dose logged that day for that reminder time.
		String sql = "" +
				"SELECT DISTINCT " +
				" s.Schedule_Id, " +
				" s.Prescription_Id, " +
				" -1 AS Appointment_Id, " +
				" s.Reminder_Ind, " +
				" s.Repeat_Type_Id, " +
				" s.Repeat_Frequency, " +
				" s.Start_Date, " +
				" s.End_Date, " +
				" 0 AS Repeat_By_Id, " +
				" s.Sunday_Ind, " +
				" s.Monday_Ind, " +
				" s.Tuesday_Ind, " +
				" s.Wednesday_Ind, " +
				" s.Thursday_Ind, " +
				" s.Friday_Ind, " +
				" s.Saturday_Ind, " +
				" r.Reminder_Time, " +
				" p.Name, " +
				" CASE WHEN datetime(m.Time_Taken/1000, 'unixepoch', 'localtime')>datetime(" + apptStart.getTime() + "/1000,'unixepoch','localtime') AND" +
				" datetime(m.Time_Taken/1000, 'unixepoch', 'localtime')<datetime(" + endDate.getTime() + "/1000, 'unixepoch', 'localtime')" +
				" THEN m.Med_Log ELSE -1 END AS Taken," +
				" time(r.Reminder_Time/1000, 'unixepoch', 'localtime') AS OrderColumn" +
				" FROM Schedule s " +
				" INNER JOIN Reminder r " +
				"   ON s.Schedule_Id = r.Schedule_Id " +
				" INNER JOIN Prescription p " +
				"   ON s.Prescription_Id = p.Prescription_Id " +
				" LEFT OUTER JOIN Med_Log m " +
				"   ON s.Prescription_Id = m.Prescription_Id " +
				"   AND time(r.Reminder_Time/1000, 'unixepoch', 'localtime') =time(m.Schedule_Time_Taken/1000, 'unixepoch', 'localtime') " +
		        " AND m.Time_Taken>" + apptStart.getTime() + " AND m.Time_Taken <= " + endDate.getTime() + 
				" WHERE s.Start_Date <= " + startDate.getTime() + " " +
				"	AND ((date(s.End_Date/1000, 'unixepoch', 'localtime') >= date((" + endDate.getTime() + "-(24*60*60*1000))/1000, 'unixepoch', 'localtime'))  OR " +
				"s.End_Date IN (-1,0) OR s.End_Date IS NULL )  " +
				"	AND p.Profile_Id = " + profileId.toString();

		// Occurrences that are reoccurring daily:
		sql += " AND ";
		sql += "  (";
			sql += " s.Repeat_Type_Id=0 ";
			sql += " AND (";
				// Same day-difference rule as getNextReminder, but with no clock-time limit, so
				// the whole day's doses are listed.
				sql += " (julianday(" + startDate.getTime() + "/1000, 'unixepoch')-" + "julianday(";
				sql += "s.Start_Date/1000, 'unixepoch'))" + "%(s.Repeat_Frequency+1)=0 )";

			sql += " OR ";

		// Occurrences that are reoccurring weekly:
			sql += "(s.Repeat_Type_Id=1 ";
	        if (dayOfWeek == 0) {
		        sql += "AND s.Sunday_Ind=1 ";
	        } else if (dayOfWeek == 1) {
		        sql += "AND s.Monday_Ind=1 ";
	        } else if (dayOfWeek == 2) {
		        sql += "AND s.Tuesday_Ind=1 ";
	        } else if (dayOfWeek == 3) {
		        sql += "AND s.Wednesday_Ind=1 ";
	        } else if (dayOfWeek == 4) {
		        sql += "AND s.Thursday_Ind=1 ";
	        } else if (dayOfWeek == 5) {
		        sql += "AND s.Friday_Ind=1 ";
	        } else if (dayOfWeek == 6) {
		        sql += "AND s.Saturday_Ind=1 ";
	        }

        sql += " OR ";
		
		// Occurrences that are reoccuring monthly:
		sql += "(s.Repeat_Type_Id=2";
			// Monthly schedules match on day of month, so one started on the 31st only matches in
			// months that have a 31st.
			sql += " AND substr(date(" + (startDate.getTime()/1000) + ", 'unixepoch', 'localtime'), 9, 2) = ";
			sql += " substr(date(s.Start_Date/1000, 'unixepoch', 'localtime'), 9, 2))";
		sql += " ))";

		sql += " UNION ";

		// UNION Appointments
			sql += "SELECT -1 AS Schedule_Id," +
				" -1 AS Prescription_Id, " +
				"Appointment_Id, " +
				" -1 AS Reminder_Ind, " +
				" -1 AS Repeat_Type_Id, " +
				" 0 AS Repeat_Frequency, " +
				"Notification_Time AS Start_Date, " +
				" -1 AS End_Date, " +
				" 0 AS Repeat_By_Id, " +
				" 0 AS Sunday_Ind, " +
				" 0 AS Monday_Ind, " +
				" 0 AS Tuesday_Ind, " +
				" 0 AS Wednesday_Ind, " +
				" 0 AS Thursday_Ind, " +
				" 0 AS Friday_Ind, " +
				" 0 AS Saturday_Ind, " +
				"Appointment_Date AS Reminder_Time, " +
				"Description AS Name, " +
				" -1 AS Taken, "+
				" time(Appointment_Date/1000, 'unixepoch', 'localtime') AS OrderColumn " +
				" FROM Appointment" +
				" WHERE Profile_Id = " + profileId.toString() + " " +
				" AND Appointment_Date BETWEEN " + apptStart.getTime() + " AND " + endDate.getTime();


		// As-needed doses are this profile's Med_Log rows flagged Taken_As_Needed_Ind=1 within the
		// day; r.Reminder_Id IS NULL keeps only logs whose time found no reminder through the left
		// joins.
		sql += " UNION ";
		
		// UNION Prescriptions taken as needed
		sql += "SELECT -1 AS Schedule_Id," +
			" m.Prescription_Id AS Prescription_Id, " +
			" -1 AS Appointment_Id, " +
			" -1 AS Reminder_Ind, " +
			" -1 AS Repeat_Type_Id, " +
			" 0 AS Repeat_Frequency, " +
			" m.Time_Taken AS Start_Date, " +
			" -1 AS End_Date, " +
			" 0 AS Repeat_By_Id, " +
			" 0 AS Sunday_Ind, " +
			" 0 AS Monday_Ind, " +
			" 0 AS Tuesday_Ind, " +
			" 0 AS Wednesday_Ind, " +
			" 0 AS Thursday_Ind, " +
			" 0 AS Friday_Ind, " +
			" 0 AS Saturday_Ind, " +
			"Time_Taken AS Reminder_Time, " +
			" p.Name AS Name, " +
			" m.Med_Log AS Taken, "+
			" time(Time_Taken/1000, 'unixepoch', 'localtime') AS OrderColumn " +
			" FROM Med_Log m" +
			" INNER JOIN Prescription p " +
			"   ON m.Prescription_Id = p.Prescription_Id " +
			" LEFT OUTER JOIN Schedule s "+
			"   ON p.Prescription_Id=s.Prescription_Id" +
			" LEFT OUTER JOIN Reminder r " +
			"   ON s.Schedule_Id = r.Schedule_Id " +
			"   AND m.Schedule_Time_Taken = r.Reminder_Time" +
			" WHERE m.Time_Taken BETWEEN " + apptStart.getTime() + " AND " + endDate.getTime() + " " +
			" AND r.Reminder_Id IS NULL"+
			" AND m.Taken_As_Needed_Ind=1 " +
			" AND m.User_Profile_Id = " + profileId.toString();

		// Sorted by column 20, OrderColumn, as in getNextReminder.
		sql += " ORDER BY 20";

		return sql;
	}
}
