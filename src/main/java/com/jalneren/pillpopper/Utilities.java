/*
 * Static helpers shared by the app's screens: calendar-day checks against the current clock, date
 * arithmetic through Calendar, fixed-pattern date and time formatting, and reads of user settings.
 * Settings come from two stores. The default shared preferences hold the notice and measurement
 * options, while the private file named by getSettingsFileName holds DefaultProfileId. The two
 * profile lookups load every profile first and read the first entry, so at least one profile must
 * exist before they are called. isKeyInstalled asks the package manager about a separate package,
 * and the view screens use its answer to choose between hiding and loading ads.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Profiles;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilities
{
    /**
     * Read by setupAds in the view screens: true makes the ad request list the registered test
     * devices, false builds a plain request.
     */
    public static Boolean isTest()
    {
        return false;
    }

    /**
     * True when date falls on the same calendar day as the device clock now, comparing day of
     * month, month and year in the default time zone; the time of day is ignored, so 00:01 and
     * 23:59 of today both match.
     */
    public static Boolean isDateToday(Date date)
    {
        Boolean result = false;
        Date today = new Date();

        if ((today.getDate() == date.getDate()) && (today.getMonth() == date.getMonth()) && (today.getYear() == date.getYear()))
        {
            result = true;
        }

        return result;
    }

    /**
     * Tomorrow is computed with addDays, so Calendar handles month and year rollover: on the last
     * day of a year, tomorrow's year field is the next year and the three-field comparison still
     * holds.
     */
    public static Boolean isDateTomorrow(Date date)
    {
        Boolean result = false;
        Date tomorrow = new Date();
        tomorrow = Utilities.addDays(tomorrow, 1);

        if ((tomorrow.getDate() == date.getDate()) && (tomorrow.getMonth() == date.getMonth()) && (tomorrow.getYear() == date.getYear()))
        {
            result = true;
        }

        return result;
    }

    /**
     * Same check as isDateTomorrow with a one-day step back; on the first of a month, yesterday is
     * the last day of the previous month.
     */
    public static Boolean isDateYesterday(Date date)
    {
        Boolean result = false;
        Date yesterday = new Date();
        yesterday = Utilities.addDays(yesterday, -1);

        if ((yesterday.getDate() == date.getDate()) && (yesterday.getMonth() == date.getMonth()) && (yesterday.getYear() == date.getYear()))
        {
            result = true;
        }

        return result;
    }

    /**
     * Each of the three notice settings reads the default shared preferences and is true when its
     * key has never been set, so all three report enabled on a fresh install.
     */
    public static Boolean noticeFlash(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notice_flash", true);
    }

    public static Boolean noticePlaySound(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notice_sound", true);
    }

    public static Boolean noticeVibrate(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        return settings.getBoolean("notice_vibrate", true);
    }

    /**
     * The presence of the separate package com.jalneren.pillpopperkey decides whether ads are
     * shown. A missing package is reported through NameNotFoundException, which maps to false.
     */
    public static Boolean isKeyInstalled(Context context)
    {
        PackageManager pm = context.getPackageManager();
        Boolean result = false;

        try
        {
            PackageInfo info = pm.getPackageInfo("com.jalneren.pillpopperkey", 0);
            result = (info != null);
        }
        catch (PackageManager.NameNotFoundException exp)
        {
            result = false;
        }

        return result;
    }

    /**
     * Calendar.add keeps the day in range for the target month: adding one year to 29 February
     * gives 28 February. A negative count subtracts.
     */
    public static Date addYears(Date date, Integer intYears)
    {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.add(java.util.Calendar.YEAR, intYears);
        return cal.getTime();
    }

    /**
     * Carries into the hour and day: 23:50 plus 15 minutes is 00:05 on the next day.
     * ViewAppointment.snooze uses this to set the reminder time.
     */
    public static Date addMinutes(Date date, Integer intMinutes)
    {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.add(java.util.Calendar.MINUTE, intMinutes);
        return cal.getTime();
    }

    /**
     * Steps whole calendar days, so the count moves across month ends while the time of day is
     * kept.
     */
    public static Date addDays(Date date, Integer intDays)
    {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.add(java.util.Calendar.DATE, intDays);
        return cal.getTime();
    }

    /**
     * The measurement setting is stored as a string, and only "1" counts as metric. An unset key
     * gives the default "0". If getString throws, for example a ClassCastException when the key
     * holds a non-string value, the catch leaves "0", so the result is false.
     */
    public static boolean isHeightMetric(Context context)
    {
        String result = "0";

        try
        {
            result = PreferenceManager.getDefaultSharedPreferences(context).getString("prefMeasureType", "0");
        }

        catch (Exception exp)
        { }

        return result.equals("1");
    }

    public static String formatTime(Date date)
    {
        // Twelve-hour clock with no leading zero on the hour: 14:05 formats as 2:05 PM in an
        // English locale. The AM/PM text follows the default locale.
        DateFormat formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(date);
    }

    public static String formatFullDateLong(Context context, Date date)
    {
        DateFormat formatter;

        // The device locale's three-letter country code picks the order. CAN and USA put the month
        // name before the day; every other country puts the day first. Both forms use the full
        // weekday name and a four-digit year.
        if (context.getResources().getConfiguration().locale.getISO3Country().equals("CAN") ||
                context.getResources().getConfiguration().locale.getISO3Country().equals("USA"))
        {
            formatter = new SimpleDateFormat("EEEE MMMM dd, yyyy");
        }
        else
        {
            formatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
        }

        return formatter.format(date);
    }

    public static String formatDateTime(Date date)
    {
        // Two-digit day, abbreviated month name and two-digit year, followed by the twelve-hour
        // time.
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yy, h:mm a");
        return formatter.format(date);
    }

    /**
     * epochDate is milliseconds since the epoch, as from Date.getTime(). ViewAppointment passes
     * its appointment date through this method and formatEpochTime to show day and time in
     * separate fields.
     */
    public static String formatEpochDate(Long epochDate)
    {
        Date date = new Date();
        date.setTime(epochDate);

        DateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
        return formatter.format(date);
    }

    public static String formatEpochTime(Long epochDate)
    {
        Date date = new Date();
        date.setTime(epochDate);

        DateFormat formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(date);
    }

    public static String formatDate(Date date)
    {
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        return formatter.format(date);
    }

    /**
     * Name of the private preferences file that holds DefaultProfileId; it is a different store
     * from the default shared preferences read by the notice settings.
     */
    public static String getSettingsFileName()
    {
        return "PillPopperPrefsFile";
    }

    /**
     * Resolves the active profile from the stored DefaultProfileId, or from the first loaded
     * profile's id when none is stored. If loading that id leaves Profile_Id at -1, the first
     * profile is loaded instead. Returns the first and last names, each trimmed, joined by one
     * space.
     */
    public static String getActiveProfileName(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(getSettingsFileName(), 0);
        Profiles objProfiles = new Profiles(context);
        objProfiles.LoadProfiles();
        Profile profile = new Profile(context);
        profile.LoadById(settings.getInt("DefaultProfileId", objProfiles.profiles[0].Profile_Id));

        if (profile.Profile_Id == -1)
        {
            profile.LoadById(objProfiles.profiles[0].Profile_Id);
        }

        return profile.First_Name.trim() + " " + profile.Last_Name.trim();
    }

    /**
     * Returns the stored id without loading the profile, so only a stored value of -1 is replaced
     * by the first profile's id; any other stored id is returned as it stands.
     */
    public static Integer getActiveProfileId(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(getSettingsFileName(), 0);
        Profiles objProfiles = new Profiles(context);
        objProfiles.LoadProfiles();

        int Profile_Id = settings.getInt("DefaultProfileId", objProfiles.profiles[0].Profile_Id);

        if (Profile_Id == -1)
        {
            Profile_Id = objProfiles.profiles[0].Profile_Id;
        }

        return Profile_Id;
    }
}
