CREATE TABLE Profile (
	Profile_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	First_Name TEXT,
	Middle_Name TEXT,
	Last_Name TEXT,
	Note TEXT,
	Birthdate INTEGER,
	Height INTEGER,
	Height_Measure_Id INTEGER,
	Gender TEXT,
	Insurance TEXT,
	Allergies TEXT,
	Conditions TEXT
);

CREATE TABLE Prescription (
	Prescription_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Profile_Id INTEGER,
	Name TEXT,
	Prescription_Number TEXT,
	Instructions TEXT,
	Reason TEXT,
	Description TEXT,
	Side_Effects TEXT,
	Reactions TEXT,
	Take_With TEXT,
	Start_Date INTEGER,
	End_Date INTEGER,
	Schedule_Type_Id INTEGER,
	Interval INTEGER,
	Dosage_Amount REAL,
	Refills_Used INTEGER,
	Refills_Remaining INTEGER,
	Units_Per_Refill INTEGER,
	Medication_Unit_Id INTEGER,
	Units_Per_Dose INTEGER,
	Total_Units INTEGER,
	Expiration_Date INTEGER,
	Expiration_Ind INTEGER,
	Reminder_Ind INTEGER,
	Reminder_Qty INTEGER,
	Doctor_Contact_Id INTEGER,
	Pharmacy_Contact_Id INTEGER,
	Track_Ind INTEGER
);

CREATE TABLE Schedule (
	Schedule_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Prescription_Id INTEGER,
	Reminder_Ind INTEGER,
	Repeat_Type_Id INTEGER,
	Repeat_Frequency INTEGER,
	Start_Date INTEGER,
	End_Date INTEGER,
	Repeat_By_Id INTEGER,
	Sunday_Ind INTEGER,
	Monday_Ind INTEGER,
	Tuesday_Ind INTEGER,
	Wednesday_Ind INTEGER,
	Thursday_Ind INTEGER,
	Friday_Ind INTEGER,
	Saturday_Ind INTEGER
);

CREATE TABLE Reminder (
	Reminder_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Schedule_Id INTEGER,
	Appointment_Id INTEGER,
	Reminder_Time INTEGER,
	Alarm_Ind INTEGER
);

CREATE TABLE Med_Log (
	Med_Log INTEGER PRIMARY KEY AUTOINCREMENT,
	Prescription_Id INTEGER,
	Time_Taken INTEGER,
	Amount_Taken INTEGER,
	Schedule_Time_Taken INTEGER,
	User_Profile_Id INTEGER,
	Taken_As_Needed_Ind INTEGER
);

CREATE TABLE Appointment (
	Appointment_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Profile_Id INTEGER,
	Appointment_Type_Id INTEGER,
	Appointment_Date INTEGER,
	Contact_Id INTEGER,
	Description TEXT,
	Notification_Time INTEGER,
	Note TEXT,
	Alarm_Ind INTEGER,
	Notified_Ind INTEGER
);

CREATE TABLE Contact (
	Contact_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Contact_Type_Id INTEGER,
	Name TEXT,
	Phone TEXT,
	Email TEXT,
	Website TEXT,
	Address_Line_1 TEXT,
	Address_Line_2 TEXT,
	Address_Line_3 TEXT,
	City TEXT,
	ZipCode TEXT,
	Note TEXT
);

CREATE TABLE Note (
	Note_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Profile_Id INTEGER,
	Note TEXT,
	Modified_Date INTEGER
);

CREATE TABLE Snooze (
	Snooze_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Appointment_Id INTEGER,
	Prescription_Id INTEGER,
	Reminder_Time INTEGER,
	Scheduled_Time INTEGER
);

CREATE TABLE Vitals (
	Vitals_Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Profile_Id INTEGER,
	Modified_Date INTEGER,
	Exercise_Ind INTEGER,
	Pulse INTEGER,
	Temperature REAL,
	Temperature_Unit_Id INTEGER,
	Weight REAL,
	Weight_Unit_Id INTEGER,
	HbA1c REAL,
	Pain INTEGER,
	Blood_Pressure_Min INTEGER,
	Blood_Pressure_Max INTEGER,
	Notes TEXT
);

INSERT INTO Profile (First_Name, Middle_Name, Last_Name, Note, Birthdate, Height, Height_Measure_Id, Gender, Insurance, Allergies, Conditions)
	VALUES ('', '', '', '', strftime('%s', 'now') * 1000, 0, -1, '0', '', '', '');
