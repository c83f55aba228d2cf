/*
 * Stores and reads the signed-in employee's profile, device id, shift timing limits and counters
 * in the shared preferences held by Volley_Controller.appSharedPrefs, and offers date, colour,
 * text and dialog helpers used around the app. The Save methods write groups of keys, the Get
 * methods read them back with defaults, and setUserLogout blanks most of them again. getAttendance
 * turns a JSON attendance list into Attendance records. To do so it reads the start, end, late and
 * overtime values that SaveUserInfo or SaveTimeInformation stored earlier, so those must be saved
 * before attendance is parsed.
 */
package com.valreza.attendence.Models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.valreza.attendence.R;
import com.valreza.attendence.Volley_Controller;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    /**
     * Built once when the class loads by passing each hex string through rgb, so the array holds
     * opaque packed colour ints in the order listed here.
     */
    public static final int[] MATERIAL_COLORS = new int[]{
            rgb("#2ecc71"), // emerald
            rgb("#f1c40f"), // sun flower
            rgb("#e74c3c"), // alizarin
            rgb("#3498db"), // peter river
            rgb("#673ab7"),
            rgb("#FF5722"),
            rgb("#4CAF50"),
            rgb("#F44336"),
            rgb("#9C27B0"),
            rgb("#2196F3"),
            rgb("#3F51B5")
    };

    /**
     * Writes the whole login profile in one editor. The Shift argument lands under
     * Config.TradeDesc, and the registration state is set to Config.UserRegistered. apply()
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void SaveUserInfo(String Emp_Num, String Name, String father_Name, String Department_Name, String Designation, String Shift, String Password,
                             String role_id,String depid,String permission_data,String MobileNo,String LateTime,String OverTime,String OnStartTime,String OnEndTime, String id) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString(Config.EmpNo, Emp_Num);
        editor.putString(Config.Name, Name);
        editor.putString(Config.FName, father_Name);
        editor.putString(Config.Depname, Department_Name);
        editor.putString(Config.Desig, Designation);
        editor.putString(Config.TradeDesc, Shift);
        editor.putString(Config.password, Password);
        editor.putString(Config.role_id, role_id);
        editor.putString(Config.Depid, depid);
        editor.putString(Config.permissionData, permission_data);
        editor.putString(Config.mobileNo, MobileNo);
        editor.putString(Config.LateMinutes, LateTime);
        editor.putString(Config.OTMinutes, OverTime);
        editor.putString(Config.OStart, OnStartTime);
        editor.putString(Config.OEnd, OnEndTime);
        editor.putInt(Config.prefRegistrationState, Config.UserRegistered);
        editor.putString(Config.EmpId, id);
        editor.apply();
    }

    public static void SaveDeviceId(String device_id) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString(Config.deviceId, device_id);
        // Stores Config.status as the registration state, replacing whatever state SaveUserInfo or
        // setUserLogout left.
        editor.putInt(Config.prefRegistrationState, Config.status);
        editor.apply();
    }

    /**
     * Overwrites the Depname and TradeDesc values that SaveUserInfo wrote, so whichever of the two
     * runs last wins.
     */
    public static void SaveDashBoarddata(String department, String hod, String tradeDesc) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString(Config.Depname, department);
        editor.putString(Config.HodName, hod);
        editor.putString(Config.TradeDesc, tradeDesc);
        editor.apply();
    }

    public static void SaveLeaveRequestCount(int total_count) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putInt(Config.leaveRequestCount, total_count);
        editor.apply();
    }

    public static int GetLeaveRequestCount() {
       // Returns 0 when no count has been saved yet.
       return  Volley_Controller.appSharedPrefs.getInt(Config.leaveRequestCount, 0);
    }

    // Minutes from startTime to endTime (both "HH:mm:ss"), or -1 if they cannot be parsed
    public static int GetTimeDifference(String startTime, String endTime) {
        // For example, "09:00:00" to "09:45:30" gives a difference of 2,730,000 ms, which works
        // out to 0 days, 0 hours and 45 whole minutes, so the result is 45. Seconds are truncated.
        int min = -1;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(endTime);
            long difference = date2.getTime() - date1.getTime();
            // Both times are parsed onto the same calendar day, so the gap is under 24 hours and
            // days is 0 for any pair that parses.
            long days = (int) (difference / (1000 * 60 * 60 * 24));
            long hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            // The whole hours are added back as minutes, so "08:00:00" to "10:15:00" gives 15 + 2
            // * 60 = 135.
            if (hours > 0) {
                min = min + (60 * (int) hours);
            }

        } catch (Exception e) {

        }
        return min;
    }

    /**
     * Returns true only when compareDate, in "dd MMM yyyy" form, falls strictly after today. Today
     * and unparseable input both give false.
     */
    public static boolean isValidDate(String compareDate) {
        int status = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            java.util.Date date = formatter.parse(compareDate);
            // Today is formatted and parsed again so that its time of day drops to midnight and
            // matches the parsed input. Without this, a date equal to today would compare as
            // earlier.
            Date currDate = formatter.parse(formatter.format(System.currentTimeMillis()));
            status = date.compareTo(currDate);
        } catch (Exception e) {
            return false;
        }
        // java.util.Date.compareTo returns exactly -1, 0 or 1, so 1 means the given date is later.
        if (status == 1) {
            return true;
        }
        return false;
    }

    /**
     * Parses a "dd MMM yyyy" string into a Calendar at midnight of that day, or returns null if it
     * does not parse, so callers must check for null.
     */
    public static Calendar getCalenderValues(String date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            Date newDate = formatter.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(newDate);
            return cal;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Blanks the profile, device id and dashboard strings and marks the user
     * Config.UserUnRegistered. The late, overtime, on-start and on-end values and the leave
     * request count are left as they were.
     */
    public static void setUserLogout() {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString(Config.EmpNo, "");
        editor.putString(Config.Name, "");
        editor.putString(Config.FName, "");
        editor.putString(Config.Depname, "");
        editor.putString(Config.Desig, "");
        editor.putString(Config.TradeDesc, "");
        editor.putString(Config.password, "");
        editor.putString(Config.role_id, "");
        editor.putString(Config.Depid, "");
        editor.putString(Config.permissionData, "");
        editor.putString(Config.mobileNo, "");
        editor.putString(Config.deviceId, "");
        editor.putString(Config.EmpId, "");
        editor.putString(Config.Depname, "");
        editor.putString(Config.HodName, "");
        editor.putString(Config.TradeDesc, "");
        editor.putInt(Config.prefRegistrationState, Config.UserUnRegistered);

        editor.apply();
    }

    public static void SaveDeliveryStatus(String deliStatus) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString("DelieveryStatus", deliStatus);
        editor.apply();
    }

    public static void SaveRelationShips(String relation) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString("SaveRelationShips", relation);
        editor.apply();
    }

    /**
     * Reports true whenever any active network is listed, without checking whether it is actually
     * connected.
     */
    public static boolean isNetWorkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null){
            return false;
        }
        return true;
    }

    public static int GetRegistrationState() {
        // Returns 0 when no state was ever stored.
        return  Volley_Controller.appSharedPrefs.getInt(Config.prefRegistrationState, 0);
    }
    public static String GetLateMinutes() {
        return  Volley_Controller.appSharedPrefs.getString(Config.LateMinutes, "");
    }
    public static String GetOnStartTime() {
        return  Volley_Controller.appSharedPrefs.getString(Config.OStart, "");
    }
    public static String GetOnEndTime() {
        return Volley_Controller.appSharedPrefs.getString(Config.OEnd, "");
    }
    public static String GetOverTimeMinutes() {
        return Volley_Controller.appSharedPrefs.getString(Config.OTMinutes, "");
    }
    public static String GetRoleID() {
        return Volley_Controller.appSharedPrefs.getString(Config.role_id, "");
    }
    /**
     * Reads the Config.EmpId key, which SaveUserInfo fills from its id argument, and returns "---"
     * when it is missing.
     */
    public static String GetEmployeeNo() {
        return Volley_Controller.appSharedPrefs.getString(Config.EmpId, "---");
    }
    public static String GetPermissionData() {
        return Volley_Controller.appSharedPrefs.getString(Config.permissionData, "");
    }
    public static String GetEmployeeID() {
        // Reads the Config.EmpNo key, which SaveUserInfo fills from Emp_Num.
        return Volley_Controller.appSharedPrefs.getString(Config.EmpNo, "");
    }
    public static String GetDeviceId() {
        return Volley_Controller.appSharedPrefs.getString(Config.deviceId, "");
    }
    public static String GetEmployeeMobileNo() {
        return Volley_Controller.appSharedPrefs.getString(Config.mobileNo, "---");
    }
    public static String GetDepartmentID() {
        return Volley_Controller.appSharedPrefs.getString(Config.Depid, "");
    }
    public static String GetDepartmentName() {
        return Volley_Controller.appSharedPrefs.getString(Config.Depname, "---");
    }
    public static String GetEmployeeName() {
        return Volley_Controller.appSharedPrefs.getString(Config.Name, "---");
    }
   /**
    * Lower-cases the trimmed text, then upper-cases the first letter of each whitespace-separated
    * word, so "  hELLO   world " becomes "Hello World".
    */
   public static String capitalizeText(String text){
        text=text.trim().toLowerCase();
        String[] arr = text.split("\\s+");
        String upperCaseText="";
        for(String word:arr)
        {
            // An empty word only occurs when the trimmed text is empty, because split gives [""].
            // In that case "" is returned at once.
            if(word.equals(""))
                return upperCaseText;
            else
                upperCaseText+=word.substring(0, 1).toUpperCase() + word.substring(1) + " ";
        }
       return upperCaseText.trim();
   }
    public static String GetCourierID() {
        return Volley_Controller.appSharedPrefs.getString("ccp_id", "");
    }
    public static String GetPassword() {
        return Volley_Controller.appSharedPrefs.getString("password", "");
    }
    public static String GetHod() {
        return Volley_Controller.appSharedPrefs.getString(Config.HodName, "---");
    }
    public static String DeliveryStatus() {
        return Volley_Controller.appSharedPrefs.getString("DelieveryStatus", "");
    }
    public static String GetRelationShips() {
        return Volley_Controller.appSharedPrefs.getString("SaveRelationShips", "");
    }


    /**
     * Reparses inputDate from inputFormat into outputFormat, both read in the default locale, and
     * returns "" after logging when the input does not match.
     */
    public static String formattedDateFromString(String inputFormat, String outputFormat, String inputDate){

        String to_be_trimmed = "2012-07-10 14:58:00.000000";

        to_be_trimmed = to_be_trimmed.replace(" ","T");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                LocalDateTime.parse(to_be_trimmed, DateTimeFormatter.ofPattern(outputFormat));
            } catch (Exception e) {
            }
        }

        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, java.util.Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, java.util.Locale.getDefault());
        java.util.Date date = null;
        try{
            date = df_input.parse(inputDate);

            outputDate = df_output.format(date);

        }catch (Exception e){
            Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
        }

        return outputDate;

    }


    /**
     * Only the year, month and day come from the picker. The hour, minute, second and millisecond
     * keep the current time of day.
     */
    public static long getDateFromDatePicker(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTimeInMillis();
    }



    /**
     * Keeps today's date and the current seconds and milliseconds, and replaces only the hour and
     * minute with the picker's values.
     */
    public static long getTimeFromTimePicker(TimePicker timePicker){

        Integer hour = timePicker.getCurrentHour();
        Integer minute = timePicker.getCurrentMinute();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar.getTimeInMillis();
    }

    /**
     * Builds one Attendance per JSON object in order and returns an empty list for a null or empty
     * array. Times are compared against the start, end, late and overtime values saved earlier in
     * preferences.
     */
    public static ArrayList<Attendance> getAttendance(JSONArray attendanceList){
        ArrayList<Attendance> attendances = new ArrayList<Attendance>();
       try {
            if(attendanceList != null) {
                if (attendanceList.length() > 0) {
                    for(int index = 0; index < attendanceList.length(); index++) {
                      try {
                        Attendance attendance = new Attendance();
                        JSONObject obj = attendanceList.getJSONObject(index);
                        String name = obj.getString("Name");
                        // Only logs; the record is built the same way for every name.
                        if (name.equalsIgnoreCase("Jane Doe")){

                            Log.e("Jane", "getAttendance: ");

                        }
                        String date = obj.getString("Cal_date");
                        String dayIn = obj.getString("TIME_IN");
                        String dayOut = obj.getString("TIME_OUT");
                        String attandence_type = obj.getString("AType");
                        String leave = obj.getString("LeaveType");
                        String other = obj.getString("Cal_type");
                        String remarks = "";
                        String status = "";
                        // Type "O" is a worked day. A check-out later than the stored end time by
                        // more than the stored overtime minutes gives "Over Time". A late check-in
                        // then overrides that with "Late".
                        if(attandence_type.equalsIgnoreCase("O")){
                            status ="O";
                            remarks = "On Time";
                            if (!StringUtils.isEmpty(dayOut)){
                                String diffOt = Utils.GetOverTimeMinutes();
                                int diff = Utils.GetTimeDifference(Utils.GetOnEndTime(), dayOut);
                                // The stored overtime value is parsed here. If it is empty or not
                                // a number, parseInt throws and this record is dropped by the
                                // inner catch.
                                if (diff > Integer.parseInt(diffOt)){
                                    remarks = "Over Time";
                                }else {
                                    remarks = "On Time";
                                }
                            }
                            if (!StringUtils.isEmpty(dayIn)){
                               String lateDiff = Utils.GetLateMinutes();
                                int diff = Utils.GetTimeDifference(Utils.GetOnStartTime(), dayIn);
                                // For example, with a start of "09:00:00", a late limit of "15"
                                // and TIME_IN "09:20:00", diff is 20, which is over 15, so the
                                // remark becomes "Late".
                                if (diff > Integer.parseInt(lateDiff)){
                                    remarks = "Late";
                                }
                            }else {
                                // With no check-in time, any overtime remark set above is
                                // replaced.
                                remarks = "Unavailable.";
                            }
                        }else if(attandence_type.equalsIgnoreCase("L")){
                            remarks = "" + leave;
                            status ="L";
                            dayIn = "Leave";
                            dayOut = "Leave";
                        }else if(attandence_type.equalsIgnoreCase("G")){
                            remarks = "" + other;
                            status ="G";
                            if (StringUtils.isEmpty(dayIn)){
                                if (StringUtils.isEmpty(dayOut))
                                    dayOut = other;
                                dayIn = other;
                            }
                        }else if(attandence_type.equalsIgnoreCase("W")){
                            remarks = other;
                            status ="W";
                            if (StringUtils.isEmpty(dayIn)){
                                if (StringUtils.isEmpty(dayOut))
                                    dayOut = other;
                                dayIn = other;
                            }
                        }else if(attandence_type.equalsIgnoreCase("A")){
                           status ="A";
                           remarks = "Absent";
                           dayIn = "Absent";
                           dayOut = "Absent";
                        }

                        // Types other than O, L, G, W and A fall through with empty status and
                        // remarks, and their missing times become "Unavailable" below.
                        attendance.setDate(date);
                        attendance.setStatus(status);
                        if (StringUtils.isEmpty(dayIn))
                            dayIn = "Unavailable";
                        if (StringUtils.isEmpty(dayOut))
                            dayOut = "Unavailable";
                        attendance.setTimeIn(dayIn);
                        attendance.setName(name);
                        attendance.setTimeOut(dayOut);
                        attendance.setRemarks(remarks);
                        attendances.add(attendance);
                      } catch (Exception e) {
                        // only this record is skipped; the rest are still read
                      }
                    }
                }
            }

        }catch (Exception e){

        }

        return attendances;
    }

    /**
     * Uses the default locale and time zone, so for example a millisecond value in March 2020
     * gives "March, 2020".
     */
    public static String getMonthForPaySlip(long milliSeconds){

        SimpleDateFormat formatter = new SimpleDateFormat("MMMM, yyyy");

        String finalString = "";

        try {
            finalString = formatter.format(milliSeconds);
        }
        catch (Exception e){}


        return finalString;

    }


    /**
     * Gives a 12-hour clock time with an AM/PM marker, in the default time zone.
     */
    public static String getTimeFromMilliSecond(long milliSeconds){

        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");

        String finalString = "";

        try {
            finalString = formatter.format(milliSeconds);
        }
        catch (Exception e){}


        return finalString;

    }

    /**
     * Gives a compact date such as "20200321", which sorts in the same order as the dates
     * themselves.
     */
    public static String getDateFromMilliSecond(long milliSeconds){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        String finalString = "";

        try {
            finalString = formatter.format(milliSeconds);
        }
        catch (Exception e){}


        return finalString;

    }


    // Formats the date with an ordinal suffix on the day, e.g. "21st Mar, 2020"
    public static String ConvertDateForDialog(long milliSeconds){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
        String finalString = "";


        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSeconds);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            // The days 11, 12 and 13 fall to the default "th" branch along with every other day
            // not listed. The quoted letters are printed as literal text by SimpleDateFormat.
            switch (dayOfMonth){
                case 1:
                case 21:
                case 31:
                    finalString = new SimpleDateFormat("d'st' MMM, yyyy").format(milliSeconds);
                    break;

                case 2:
                case 22:
                    finalString = new SimpleDateFormat("d'nd' MMM, yyyy").format(milliSeconds);
                    break;
                case 3:
                case 23:
                    finalString = new SimpleDateFormat("d'rd' MMM, yyyy").format(milliSeconds);
                    break;

                    default:
                        finalString = new SimpleDateFormat("d'th' MMM, yyyy").format(milliSeconds);
                        break;

            }

            // Falls back to the plain "d MMM, yyyy" form if the suffixed format somehow produced
            // nothing.
            if (StringUtils.isEmpty(finalString))
                finalString = simpleDateFormat.format(milliSeconds);

        }
        catch (Exception e){

            finalString = simpleDateFormat.format(milliSeconds);

        }


        return finalString;

    }

    /**
     * Writes the same four keys that getAttendance reads through GetLateMinutes,
     * GetOverTimeMinutes, GetOnStartTime and GetOnEndTime.
     */
    public static void SaveTimeInformation(String late, String overtime, String start, String end) {
        SharedPreferences.Editor editor = Volley_Controller.appSharedPrefs.edit();
        editor.putString(Config.LateMinutes, late);
        editor.putString(Config.OTMinutes, overtime);
        editor.putString(Config.OStart, start);
        editor.putString(Config.OEnd, end);
        editor.apply();
    }


    /**
     * The hex is parsed as a long, so eight-digit values with an alpha byte do not overflow. The
     * masks then keep only the low 24 bits, so the result is always opaque. For example, "#2ecc71"
     * gives r 46, g 204, b 113.
     */
    public static int rgb(String hex) {
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * month is zero-based, as Calendar.MONTH expects, and %tb or %tB print the short or full name
     * in the given locale.
     */
    public static String getMonthName(int month, Locale locale, boolean shortName){

        String pattern = shortName ? "%tb" : "%tB";

        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.MONTH, month);
        // Pinning the day to 1 stops the month rolling over. For example, month 1 (February) set
        // while today is the 31st would otherwise resolve to March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);


        return String
                .format(locale, pattern, calendar);

    }

    /**
     * Shows description as the title and version as the message. Because the dialog cannot be
     * cancelled, the Download button is its only action.
     */
    public static void ShowUpdateDialog(Context context, String version, String description , String link) {
        final String appLink = link;
        PrettyDialog prettyDialog = new PrettyDialog(context);
        prettyDialog
                .setTitle(description)
                .setTitleColor(R.color.colorPrimary)
                .setAnimationEnabled(true)
                .setIcon(R.drawable.ic_cloud_download_white_24dp)
                .setMessage(version);
        prettyDialog.setCancelable(false);
        prettyDialog.addButton(
                "Download",
                R.color.pdlg_color_white,
                R.color.colorPrimary,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // If no app can open the link or the link cannot be parsed, the exception
                        // is swallowed and nothing opens.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(appLink)));
                        } catch (Exception e) {
                        }
                    }
                });

        prettyDialog.show();
    }


}
