/*
 * Holds static settings shared across the app: service addresses, string key names, registration
 * state values and leave status codes. Several endpoint strings are built once, when the class
 * loads, by joining the base address and the key. The static methods then append caller values as
 * query parameters.
 */
package com.valreza.attendence.Models;

import android.net.Uri;

public class Config {
    private static String Base_Url = "http://cargo-api.example:8025/api/service/cargo/";
    private static String PARAM_KEY = "YOUR_API_KEY";

    /**
     * Left at its default of 0, which keeps it distinct from UserRegistered, which is 1.
     */
    public static int UserUnRegistered;
    public static int status = 1;


    public static String prefRegistrationState = "user_registration_state";
    public static int UserRegistered = 1;
    public static String REJECTED_LEAVE = "REJECTED_ZONE_1";
    public static String ACCEPTED_LEAVE = "ACCEPTED_ZONE_1";


    /**
     * Static fields initialise in textual order, so Base_Url and PARAM_KEY must stay declared
     * above every field built from them. Otherwise the concatenation would read null and insert
     * the text null.
     */
    public static String Get_Statuses_Url = Base_Url + "getAllStatus?APIKEY=" + PARAM_KEY;

    private static String User_Authentication_Url = Base_Url + "authenticateUser?APIKEY=" + PARAM_KEY + "&";

    /**
     * Each value goes through Uri.encode, so characters such as a space or an ampersand cannot
     * split the query. For example, a username a b&c is sent as a%20b%26c. The base string already
     * ends with &, so the parameters join directly.
     */
    public static String Get_Authentication_Url(String username, String userPassword) {
        return User_Authentication_Url + "USERNAME=" + Uri.encode(username) + "&USERPASSWORD=" + Uri.encode(userPassword);
    }

    private static String Quick_Delivery_Url = Base_Url + "quickDelivery?APIKEY=" + PARAM_KEY + "&";

    public static String QuickDeliveryUrl(String username, String userPassword) {
        return Quick_Delivery_Url + "USERNAME=" + Uri.encode(username) + "&USERPASSWORD=" + Uri.encode(userPassword);
    }

    private static String Send_BarCode_Url = Base_Url + "getBarcodeData?USERID=";

    /**
     * The parameters are sent in the order USERID, SHEETNO, BARCODE, whatever the argument order,
     * because the base string already ends with USERID=.
     */
    public static String Get_Send_BarCode_Url(String sheetNo, String barcode, String userId) {
        return Send_BarCode_Url + Uri.encode(userId) + "&SHEETNO=" + Uri.encode(sheetNo) + "&BARCODE=" + Uri.encode(barcode);
    }

public static String SalarySlipUrl = "http://hr-attendance.example:8081/Extentions/ExtentionHelper.asmx/DownloadEmpSalarySlip2?empId=";
    public static String BaseUrl = "http://hr-attendance.example:8081/";

    public static String leaveRequestCount = "leaveRequestCount";
    public static String password = "password";
    public static String permissionData = "permissionData";
    public static String mobileNo = "mobileNo";
    public static String role_id = "role_id";

    public static String Name = "Name";
    public static String HodName = "HodName";
    public static String FName = "FName";
    public static String EmpId = "EmpId";
    public static String OStart = "OStart";
    public static String OEnd = "OEnd";
    public static String EmpNo = "EmpNo";
    public static String Depid = "Depid";
    public static String OTMinutes = "OTMinutes";
    public static String Desig = "Desig";

    public static String Depname = "Depname";
    public static String TradeDesc = "TradeDesc";
    public static String LateMinutes = "LateMinutes";
    public static String department = "";
    public static String trade = "TradeDesc";
    public static String deviceId = "DeviceId";

}
