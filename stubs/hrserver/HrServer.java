// Stand-in for the company's HR server (attendance, leave, roster, kilometre points, covid, payroll), in memory on 127.0.0.1:8081.
package hrserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HrServer {
    static final String SEED = "stubs/hrserver/seed.json";
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter ROSTER_DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static HrServer running;

    static class Mark { LocalTime in, out; }
    static class Leave { int reqNo, otp, type, count, status; boolean hrDone; String emp, timeFrom, timeTo, desc, remarks = ""; LocalDate from, to; LocalDateTime applied; }
    static class Roster { int id; String emp, shift, start, end; LocalDate date; }

    HttpServer http;
    final Random random = new Random();
    JsonObject seed, office;
    Map<String, JsonObject> employees;
    Map<String, String> devices, otps;
    Map<String, Mark> marks;
    List<Leave> leaves;
    List<Roster> rosters;
    Map<String, byte[]> certImages;
    Map<String, String> certTexts;
    int nextReqNo, nextRosterId;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("HR server stand-in listening on 127.0.0.1:8081");
        Thread.currentThread().join();
    }

    public static synchronized HrServer start() {
        if (running != null) return running;
        try {
            HrServer s = new HrServer();
            s.reset();
            s.http = HttpServer.create(new InetSocketAddress(System.getProperty("hrserver.host", "127.0.0.1"), 8081), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "hrserver"); t.setDaemon(true); return t; }));
            s.http.start();
            running = s;
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (HrServer.class) { if (running == this) running = null; }
    }

    /** Reloads seed.json and drops every change made since. */
    public synchronized void reset() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        office = seed.getAsJsonObject("office");
        employees = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("employees")) employees.put(s(e.getAsJsonObject(), "EmpNo"), e.getAsJsonObject());
        devices = new HashMap<>();
        otps = new HashMap<>();
        certImages = new HashMap<>();
        certTexts = new HashMap<>();
        marks = new HashMap<>();
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("marks")) {
            JsonObject o = e.getAsJsonObject();
            Mark m = new Mark();
            m.in = LocalTime.parse(s(o, "In"));
            m.out = LocalTime.parse(s(o, "Out"));
            marks.put(key(s(o, "EmpNo"), today.minusDays(o.get("DaysAgo").getAsInt())), m);
        }
        leaves = new ArrayList<>();
        nextReqNo = 1001;
        for (JsonElement e : seed.getAsJsonArray("leaves")) {
            JsonObject o = e.getAsJsonObject();
            Leave l = new Leave();
            l.reqNo = nextReqNo++;
            l.otp = 1000 + random.nextInt(9000);
            l.emp = s(o, "EmpNo");
            l.type = o.get("TypeID").getAsInt();
            l.from = today.minusDays(o.get("FromDaysAgo").getAsInt());
            l.to = today.minusDays(o.get("ToDaysAgo").getAsInt());
            l.count = (int) ChronoUnit.DAYS.between(l.from, l.to) + 1;
            l.timeFrom = "00:00";
            l.timeTo = "00:00";
            l.desc = s(o, "Desc");
            l.status = o.get("Status").getAsInt();
            l.remarks = s(o, "Remarks");
            l.applied = l.from.minusDays(2).atTime(10, 0);
            leaves.add(l);
        }
        rosters = new ArrayList<>();
        nextRosterId = 1;
        for (JsonElement e : seed.getAsJsonArray("roster")) {
            JsonObject o = e.getAsJsonObject();
            Roster r = new Roster();
            r.id = nextRosterId++;
            r.emp = s(o, "EmpNo");
            r.date = today.plusDays(o.get("DaysAhead").getAsInt());
            r.shift = s(o, "ShiftId");
            r.start = s(o, "Start");
            r.end = s(o, "End");
            rosters.add(r);
        }
    }

    /** The OTP last issued by changePasswordRequest for this employee (number or ERP id), or null. */
    public synchronized String lastOtp(String empNo) {
        JsonObject e = emp(empNo);
        return e == null ? null : otps.get(s(e, "EmpNo"));
    }

    // ---- HTTP plumbing

    void handle(HttpExchange x) throws IOException {
        // from the raw target, since URI reads the "//api/..." of getDepartments01 as a host name
        String[] target = x.getRequestURI().toString().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/");
        Map<String, String> q = query(target.length > 1 ? target[1] : null);
        byte[] body = x.getRequestBody().readAllBytes();
        Object out;
        synchronized (this) {
            try {
                out = route(x, path, q, body);
            } catch (Exception e) {
                out = fail("Request could not be processed: " + e);
            }
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            x.getResponseHeaders().set("Content-Type", "application/pdf");
            x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"SalarySlip_" + q.get("empId") + "_" + q.get("monthId") + ".pdf\"");
        } else {
            bytes = GSON.toJson((JsonObject) out).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        x.getResponseHeaders().set("Cache-Control", "no-cache");
        x.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = x.getResponseBody()) { os.write(bytes); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) q.put(decode(pair), "");
            else q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    Object route(HttpExchange x, String path, Map<String, String> q, byte[] body) throws Exception {
        switch (path) {
            case "/api/hr/user/loginUser": return login(q);
            case "/api/hr/user/registerUserDevice": return registerDevice(q);
            case "/api/hr/user/verifyUserDevice": return verifyDevice(q);
            case "/api/hr/hrbase/getHOTime01": return officeTime();
            case "/api/hr/user/verifyUserGeoData": return verifyGeo(q);
            case "/api/hr/user/markAttendanceV4": return markAttendance(json(body));
            case "/api/hr/hrbase/getEmployeeAttendanceV2": return attendanceOfEmployee(q);
            case "/api/hr/hrbase/getEmployeeAttendanceDepWise": return attendanceOfDepartment(q);
            case "/api/hr/hrbase/getEmployeeAttendanceForHOD01": return attendanceForHod(q);
            case "/api/hr/hrbase/getEmployeeAttendanceSummaryDepWise02": return attendanceSummary(q);
            case "/api/hr/hrbase/getDepartments01": return departments();
            case "/api/hr/hrbase/getDepartmentEmployee": return departmentEmployees(q.get("departmentID"), null);
            case "/api/hr/hrbase/getDepartmentEmployee01": return departmentEmployees(q.get("departmentID"), q.get("hodNO"));
            case "/api/hr/leave/getLeaveTypesWeb": return leaveTypes();
            case "/api/hr/leave/leaveRequest": return leaveRequest(json(body));
            case "/api/hr/leave/getPendingLeaveReqForHOD": return pendingForHod(q);
            case "/api/hr/leave/getPendingLeaveReqForHR": return leavesForHr(q);
            case "/api/hr/leave/leaveApprovalHOD": return leaveApproval(json(body));
            case "/api/hr/leave/getEmployeeLeaveQuota": return leaveQuota(q);
            case "/api/hr/user/changePasswordRequest": return passwordRequest(json(body));
            case "/api/hr/user/changePasswordConfirm": return passwordConfirm(json(body));
            case "/api/hr/employee/roster/get": return rosterGet(q);
            case "/api/hr/employee/shift/get": return ok("Data", seed.getAsJsonArray("shifts").deepCopy());
            case "/api/hr/employee/roster/add": return rosterAdd(json(body));
            case "/api/employee/ppc/get": return ppc(q);
            case "/api/covid/uploadCert": return uploadCert(q, x.getRequestHeaders().getFirst("Content-Type"), body);
            case "/api/covid/updateInfo": return updateInfo(q, x.getRequestHeaders().getFirst("url"));
            case "/api/payroll/getSalaryMonths": return salaryMonths(q);
            case "/api/payroll/getPayItems": return payItems(q);
            case "/Extentions/ExtentionHelper.asmx/DownloadEmpSalarySlip2": return salarySlip(q);
            case "/api/payroll/getProvidentFund": return providentFund(q);
            default: return fail("Unknown call " + path);
        }
    }

    // ---- small helpers

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonObject json(byte[] body) {
        String t = new String(body, StandardCharsets.UTF_8).trim();
        return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
    }

    static JsonObject result(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Response", message);
        return o;
    }

    static JsonObject fail(String message) { return result(false, message); }

    static JsonObject ok(String key, JsonElement data) {
        JsonObject o = result(true, "OK");
        o.add(key, data);
        return o;
    }

    static String key(String emp, LocalDate d) { return emp + "|" + d; }

    static LocalDate ymd(String s) { return LocalDate.parse(s, YMD); }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** An employee by number, or by ERP id. */
    JsonObject emp(String id) {
        if (id == null) return null;
        if (employees.containsKey(id.trim())) return employees.get(id.trim());
        for (JsonObject e : employees.values()) if (s(e, "ErpId").equals(id.trim())) return e;
        return null;
    }

    String depName(String depId) {
        for (JsonElement d : seed.getAsJsonArray("departments"))
            if (s(d.getAsJsonObject(), "Depid").equals(depId)) return s(d.getAsJsonObject(), "Depname");
        return "";
    }

    JsonObject leaveType(int id) {
        for (JsonElement t : seed.getAsJsonArray("leaveTypes"))
            if (t.getAsJsonObject().get("TypeID").getAsInt() == id) return t.getAsJsonObject();
        return null;
    }

    List<JsonObject> employeesWhere(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : employees.values()) if (p.test(e)) list.add(e);
        list.sort((a, b) -> s(a, "EmpNo").compareTo(s(b, "EmpNo")));
        return list;
    }

    // ---- sign-in and device

    JsonObject login(Map<String, String> q) {
        JsonObject e = employees.get(q.getOrDefault("empNo", "").trim());
        if (e == null || !s(e, "Password").equals(q.get("password")))
            return fail("Invalid employee number or password");
        JsonObject d = new JsonObject();
        d.addProperty("Emp_Num", s(e, "EmpNo"));
        d.addProperty("Name", s(e, "Name"));
        d.addProperty("FName", s(e, "FName"));
        d.addProperty("Depname", depName(s(e, "Depid")));
        d.addProperty("Desig", s(e, "Desig"));
        d.addProperty("TradeDesc", s(e, "Trade"));
        d.addProperty("Password", s(e, "Password"));
        d.addProperty("role_id", s(e, "Role"));
        d.addProperty("Depid", s(e, "Depid"));
        d.addProperty("permissionData", s(e, "permissionData"));
        d.addProperty("MobileNo", s(e, "Mobile"));
        d.addProperty("LateMinutes", s(office, "lateAfter"));
        d.addProperty("OTMinutes", s(office, "overtimeAfter"));
        // Utils.GetTimeDifference parses these prefs as HH:mm:ss, as getHOTime01 sends them
        d.addProperty("OStart", s(office, "start"));
        d.addProperty("OEnd", s(office, "end"));
        d.addProperty("id", s(e, "ErpId"));
        JsonObject o = result(true, "Login successful");
        o.add("Data", d);
        return o;
    }

    JsonObject registerDevice(Map<String, String> q) {
        JsonObject e = employees.get(q.getOrDefault("empNo", ""));
        String device = q.getOrDefault("deviceid", "");
        if (e == null) return fail("Employee not found.");
        if (device.isEmpty()) return fail("Device id is missing.");
        String known = devices.get(s(e, "EmpNo"));
        if (known != null && !known.equals(device)) return fail("This employee is already registered on another device.");
        devices.put(s(e, "EmpNo"), device);
        return result(true, known == null ? "Device registered successfully." : "Device already registered.");
    }

    JsonObject verifyDevice(Map<String, String> q) {
        JsonObject e = employees.get(q.getOrDefault("empNo", ""));
        String device = q.getOrDefault("deviceid", "");
        if (e == null) return fail("Employee not found.");
        String known = devices.get(s(e, "EmpNo"));
        if (device.isEmpty() || (known != null && !known.equals(device))) return fail("This device is not registered for this employee.");
        devices.put(s(e, "EmpNo"), device);
        JsonObject o = result(true, "Device verified.");
        JsonObject hod = employees.get(s(e, "Hod"));
        o.addProperty("Trade", s(e, "Trade"));
        o.addProperty("Department", depName(s(e, "Depid")));
        o.addProperty("HODName", hod == null ? "" : s(hod, "Name"));
        JsonObject ete = new JsonObject();
        double years = ChronoUnit.DAYS.between(LocalDate.parse(s(e, "JoinDate")), LocalDate.now()) / 365.25;
        ete.addProperty("Span", String.format(Locale.US, "%.1f", years));
        o.add("ETEInfo", ete);
        JsonObject v = e.getAsJsonObject("Vacc");
        if (v != null) {
            JsonObject vacc = new JsonObject();
            vacc.addProperty("IsFullyVaccinated", v.get("dose2").getAsBoolean());
            vacc.addProperty("IsDose1Injected", v.get("dose1").getAsBoolean());
            vacc.addProperty("IsDose2Injected", v.get("dose2").getAsBoolean());
            o.add("VaccInfo", vacc);
        }
        o.add("NoticeBoard", seed.getAsJsonArray("notices").deepCopy());
        return o;
    }

    JsonObject officeTime() {
        JsonObject o = result(true, "OK");
        o.addProperty("LateAfter", s(office, "lateAfter"));
        o.addProperty("OvertimeAfter", s(office, "overtimeAfter"));
        o.addProperty("HOStartTime", s(office, "start"));
        o.addProperty("HOEndTime", s(office, "end"));
        o.addProperty("Version", office.get("version").getAsDouble());
        o.addProperty("AppLink", s(office, "appLink"));
        return o;
    }

    // ---- location and marking

    /** Great-circle (haversine) distance in metres from the office. */
    double distance(double lat, double lng) {
        double lat0 = office.get("lat").getAsDouble(), lng0 = office.get("lng").getAsDouble();
        double dLat = Math.toRadians(lat - lat0), dLng = Math.toRadians(lng - lng0);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat0)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JsonObject verifyGeo(Map<String, String> q) {
        JsonObject e = employees.get(q.getOrDefault("empNo", ""));
        double d = distance(Double.parseDouble(q.getOrDefault("userLat", "0")), Double.parseDouble(q.getOrDefault("userLng", "0")));
        JsonObject o;
        if (e == null) o = fail("Employee not found.");
        else if (d <= office.get("radius").getAsDouble()) o = result(true, "You are within the office area.");
        else o = fail("You are " + Math.round(d) + " meters away from the office. Allowed range is " + s(office, "radius") + " meters.");
        o.addProperty("Distance", String.format(Locale.US, "%.2f", d));
        return o;
    }

    JsonObject markAttendance(JsonObject b) {
        JsonObject e = employees.get(s(b, "empNo"));
        if (e == null) return fail("Employee not found.");
        String known = devices.get(s(e, "EmpNo"));
        if (known != null && !known.equals(s(b, "deviceId"))) return fail("This device is not registered for this employee.");
        double d = distance(b.has("userLat") ? b.get("userLat").getAsDouble() : 0, b.has("userLng") ? b.get("userLng").getAsDouble() : 0);
        if (d > office.get("radius").getAsDouble()) return fail("You are out of the office range (" + Math.round(d) + " meters).");
        int type = b.has("attendanceEntryType") ? b.get("attendanceEntryType").getAsInt() : 0;
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now().withNano(0);
        String k = key(s(e, "EmpNo"), today);
        Mark m = marks.get(k);
        if (type == 1) {
            if (m != null) return fail("Check-in already marked at " + m.in.format(HMS) + ".");
            m = new Mark();
            m.in = now;
            marks.put(k, m);
            return result(true, "Check-in marked at " + now.format(HMS) + ".");
        }
        if (type == 2) {
            if (m == null) return fail("Please check in before checking out.");
            m.out = now;
            return result(true, "Check-out marked at " + now.format(HMS) + ".");
        }
        return fail("Unknown attendance entry type.");
    }

    // ---- attendance

    String holiday(LocalDate d) {
        for (JsonElement h : seed.getAsJsonArray("holidays"))
            if (s(h.getAsJsonObject(), "Date").equals(d.toString())) return s(h.getAsJsonObject(), "Name");
        return null;
    }

    boolean weeklyOff(LocalDate d) {
        for (JsonElement w : office.getAsJsonArray("weeklyOff"))
            if (DayOfWeek.valueOf(w.getAsString()) == d.getDayOfWeek()) return true;
        return false;
    }

    Leave approvedLeaveOn(String emp, LocalDate d) {
        for (Leave l : leaves)
            if (l.emp.equals(emp) && l.status == 3 && !d.isBefore(l.from) && !d.isAfter(l.to)) return l;
        return null;
    }

    /** One day of one employee, from the marks, approved leaves, weekly offs and holidays. */
    JsonObject day(JsonObject e, LocalDate d) {
        String emp = s(e, "EmpNo");
        Mark m = marks.get(key(emp, d));
        String in = "", out = "", inDesc = "", outDesc = "", inF = "", outF = "", leaveType = "", calType = "Working Day", aType;
        if (m != null) {
            in = m.in.format(HMS);
            inF = d.atTime(m.in).format(ISO) + ".000";
            long late = Duration.between(LocalTime.parse(s(office, "start")), m.in).toMinutes();
            inDesc = late > office.get("lateAfter").getAsInt() ? "Late" : "On Time";
            if (m.out != null) {
                out = m.out.format(HMS);
                outF = d.atTime(m.out).format(ISO) + ".000";
                long over = Duration.between(LocalTime.parse(s(office, "end")), m.out).toMinutes();
                outDesc = over > office.get("overtimeAfter").getAsInt() ? "Overtime" : "On Time";
            }
        }
        Leave l = approvedLeaveOn(emp, d);
        String hol = holiday(d);
        if (hol != null) { aType = "G"; calType = hol; }
        else if (weeklyOff(d)) { aType = "W"; calType = "Weekly Off"; }
        else if (m != null) aType = "O";
        else if (l != null) { aType = "L"; leaveType = s(leaveType(l.type), "TypeName"); }
        else aType = "A";
        JsonObject o = new JsonObject();
        o.addProperty("EmpNo", emp);
        o.addProperty("Name", s(e, "Name"));
        o.addProperty("Depname", depName(s(e, "Depid")));
        o.addProperty("Cal_date", d.format(DAY));
        o.addProperty("Cal_date_f", d.format(DAY));
        o.addProperty("TIME_IN", in);
        o.addProperty("TIME_OUT", out);
        o.addProperty("AType", aType);
        o.addProperty("LeaveType", leaveType);
        o.addProperty("Cal_type", calType);
        o.addProperty("CHECKIN_DATE_F", inF);
        o.addProperty("CHECKOUT_DATE_F", outF);
        o.addProperty("CHECK_IN_DESC", inDesc);
        o.addProperty("CHECK_OUT_DESC", outDesc);
        return o;
    }

    /** Rows for each employee and each day of the range, up to today. */
    JsonArray days(List<JsonObject> emps, Map<String, String> q) {
        LocalDate from = ymd(q.get("fromDate")), to = ymd(q.get("toDate")), today = LocalDate.now();
        if (to.isAfter(today)) to = today;
        JsonArray rows = new JsonArray();
        for (JsonObject e : emps)
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) rows.add(day(e, d));
        return rows;
    }

    JsonObject attendanceOfEmployee(Map<String, String> q) {
        JsonObject e = employees.get(q.getOrDefault("empNO", ""));
        if (e == null) return fail("Employee not found.");
        List<JsonObject> one = new ArrayList<>();
        one.add(e);
        return ok("Resposne", days(one, q));
    }

    JsonObject attendanceOfDepartment(Map<String, String> q) {
        String dep = q.getOrDefault("depID", ""), empNo = q.getOrDefault("empNO", "0");
        return ok("Resposne", days(employeesWhere(e -> s(e, "Depid").equals(dep) && (empNo.equals("0") || empNo.isEmpty() || s(e, "EmpNo").equals(empNo))), q));
    }

    /** Splits rows into late (checked in late), absent and leave. */
    static JsonArray only(JsonArray rows, String aType, boolean lateOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement r : rows) {
            JsonObject o = r.getAsJsonObject();
            if (s(o, "AType").equals(aType) && (!lateOnly || s(o, "CHECK_IN_DESC").equals("Late"))) out.add(o);
        }
        return out;
    }

    JsonObject attendanceForHod(Map<String, String> q) {
        String hod = q.getOrDefault("hodNo", "");
        if (!employees.containsKey(hod)) return fail("Employee not found.");
        JsonArray rows = days(employeesWhere(e -> s(e, "Hod").equals(hod)), q);
        JsonObject r = new JsonObject();
        r.add("AllData", rows);
        r.add("LateData", only(rows, "O", true));
        r.add("AbsentData", only(rows, "A", false));
        r.add("LeaveData", only(rows, "L", false));
        return ok("Resposne", r);
    }

    JsonObject attendanceSummary(Map<String, String> q) {
        String dep = q.getOrDefault("depID", "");
        JsonArray rows = days(employeesWhere(e -> s(e, "Depid").equals(dep)), q);
        JsonObject r = new JsonObject();
        r.add("Departments", seed.getAsJsonArray("departments").deepCopy());
        r.add("LateDate", only(rows, "O", true));
        r.add("AbsentData", only(rows, "A", false));
        r.add("LeaveData", only(rows, "L", false));
        return ok("Resposne", r);
    }

    // ---- organisation

    JsonObject departments() {
        return ok("Resposne", seed.getAsJsonArray("departments").deepCopy());
    }

    /** A department's employees; with hodNO, those reporting to that HOD (HR and management see the whole department). */
    JsonObject departmentEmployees(String dep, String hodNo) {
        JsonObject asker = hodNo == null ? null : employees.get(hodNo);
        if (hodNo != null && asker == null) return fail("Employee not found.");
        boolean all = asker == null || s(asker, "Role").equals("3") || s(asker, "Role").equals("4");
        JsonArray list = new JsonArray();
        for (JsonObject e : employeesWhere(e -> s(e, "Depid").equals(dep) && (all ? !s(e, "EmpNo").equals(hodNo) : s(e, "Hod").equals(hodNo)))) {
            JsonObject o = new JsonObject();
            o.addProperty("EmpNo", s(e, "EmpNo"));
            o.addProperty("EMPID_ERP", s(e, "ErpId"));
            o.addProperty("Name", s(e, "Name"));
            o.addProperty("Depname", depName(s(e, "Depid")));
            o.addProperty("TradeDesc", s(e, "Trade"));
            list.add(o);
        }
        return ok("Resposne", list);
    }

    // ---- leave

    JsonObject leaveTypes() {
        JsonArray list = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("leaveTypes")) {
            JsonObject o = new JsonObject();
            o.addProperty("TypeID", t.getAsJsonObject().get("TypeID").getAsInt());
            o.addProperty("TypeName", s(t.getAsJsonObject(), "TypeName"));
            list.add(o);
        }
        return ok("Data", list);
    }

    static String statusText(int status) {
        return status == 3 ? "Approved" : status == 6 ? "Rejected" : "Pending";
    }

    JsonObject leaveItem(Leave l) {
        JsonObject e = employees.get(l.emp);
        JsonObject o = new JsonObject();
        o.addProperty("Req_No", String.valueOf(l.reqNo));
        o.addProperty("TypeName", s(leaveType(l.type), "TypeName"));
        o.addProperty("Name", s(e, "Name"));
        o.addProperty("EmpNo", l.emp);
        o.addProperty("ApplyDate", l.applied.format(ISO));
        o.addProperty("LeaveFrom", l.from.atStartOfDay().format(ISO));
        o.addProperty("LeaveTo", l.to.atStartOfDay().format(ISO));
        o.addProperty("LeaveCount", String.valueOf(l.count));
        o.addProperty("LeaveDesc", l.desc);
        o.addProperty("TimeFrom", l.timeFrom);
        o.addProperty("TimeTo", l.timeTo);
        o.addProperty("Remarks", l.remarks);
        o.addProperty("leave_status_desc", statusText(l.status));
        return o;
    }

    /** Days of a quota type taken (approved) or asked for (pending) in the given year. */
    int used(String emp, String quotaKey, int year, boolean withPending) {
        int n = 0;
        for (Leave l : leaves)
            if (l.emp.equals(emp) && l.from.getYear() == year && s(leaveType(l.type), "Key").equals(quotaKey)
                    && (l.status == 3 || (withPending && l.status == 1))) n += l.count;
        return n;
    }

    boolean isShort(Leave l) {
        return s(leaveType(l.type), "TypeName").equalsIgnoreCase("Short leave");
    }

    JsonObject leaveRequest(JsonObject b) {
        JsonObject e = employees.get(s(b, "EmpNo"));
        if (e == null) return fail("Employee not found.");
        JsonObject type = leaveType(Integer.parseInt(s(b, "LeaveTypeID").trim()));
        if (type == null) return fail("Unknown leave type.");
        Leave l = new Leave();
        l.emp = s(e, "EmpNo");
        l.type = type.get("TypeID").getAsInt();
        l.from = ymd(s(b, "LeaveFrom"));
        l.to = ymd(s(b, "LeaveTo"));
        l.timeFrom = s(b, "TimeFrom").isEmpty() ? "00:00" : s(b, "TimeFrom");
        l.timeTo = s(b, "TimeTo").isEmpty() ? "00:00" : s(b, "TimeTo");
        l.desc = s(b, "LeaveDesc");
        boolean isShort = isShort(l);
        if (l.to.isBefore(l.from)) return fail("Leave end date is before its start date.");
        if (isShort && (!l.from.equals(l.to) || !LocalTime.parse(l.timeFrom, HM).isBefore(LocalTime.parse(l.timeTo, HM))))
            return fail("A short leave must be within one day and end after it starts.");
        l.count = isShort ? 1 : (int) ChronoUnit.DAYS.between(l.from, l.to) + 1;
        for (Leave o : leaves)
            if (o.emp.equals(l.emp) && o.status != 6 && !o.from.isAfter(l.to) && !l.from.isAfter(o.to)
                    && !(isShort && isShort(o) && (o.timeTo.compareTo(l.timeFrom) <= 0 || l.timeTo.compareTo(o.timeFrom) <= 0)))
                return fail("A leave request already exists for these dates (request " + o.reqNo + ").");
        String quotaKey = s(type, "Key");
        if (!quotaKey.isEmpty()) {
            int left = type.get("Quota").getAsInt() - used(l.emp, quotaKey, l.from.getYear(), true);
            if (l.count > left) return fail("Not enough " + s(type, "TypeName") + " balance: " + left + " day(s) left.");
        }
        l.reqNo = nextReqNo++;
        l.otp = 1000 + random.nextInt(9000);
        l.status = 1;
        l.applied = LocalDateTime.now().withNano(0);
        leaves.add(l);
        JsonObject d = new JsonObject();
        d.addProperty("Req_No", l.reqNo);
        d.addProperty("OTP", l.otp);
        JsonArray data = new JsonArray();
        data.add(d);
        JsonObject o = result(true, "Leave request " + l.reqNo + " has been sent for approval.");
        o.add("Data", data);
        return o;
    }

    /** Pending requests of the employees who report to this HOD. */
    JsonObject pendingForHod(Map<String, String> q) {
        String hod = q.getOrDefault("hodID", "");
        JsonArray list = new JsonArray();
        for (Leave l : leaves)
            if (l.status == 1 && s(employees.get(l.emp), "Hod").equals(hod)) list.add(leaveItem(l));
        return ok("Data", list);
    }

    JsonObject leavesForHr(Map<String, String> q) {
        boolean byDep = "1".equals(q.get("isFilterByDep")), byDate = "1".equals(q.get("isFilterByDate"));
        JsonArray list = new JsonArray();
        for (Leave l : leaves) {
            if ((l.status != 3 && l.status != 6) || l.hrDone) continue;
            if (byDep && !s(employees.get(l.emp), "Depid").equals(q.get("depID"))) continue;
            if (byDate && (l.from.isBefore(ymd(q.get("fromDate"))) || l.from.isAfter(ymd(q.get("toDate"))))) continue;
            JsonObject o = leaveItem(l);
            o.addProperty("LeaveZone", l.status == 3 ? "ACCEPTED_ZONE_1" : "REJECTED_ZONE_1");
            list.add(o);
        }
        return ok("Data", list);
    }

    JsonObject leaveApproval(JsonObject b) {
        Leave l = null;
        for (Leave x : leaves) if (String.valueOf(x.reqNo).equals(s(b, "LeaveNo").trim())) l = x;
        JsonObject o;
        String status = s(b, "Status");
        JsonObject approver = employees.get(s(b, "HodNo"));
        // HR (role 3, or management) gives the final word on what the HOD decided (LeaveZone ..._ZONE_1)
        boolean hrStage = l != null && (l.status == 3 || l.status == 6) && !l.hrDone && (s(approver, "Role").equals("3") || s(approver, "Role").equals("4"));
        if (l == null || !l.emp.equals(s(b, "EmpNo"))) o = fail("Leave request not found.");
        else if (approver == null || !(hrStage || s(employees.get(l.emp), "Hod").equals(s(approver, "EmpNo")) || s(approver, "Role").equals("4")))
            o = fail("You are not the HOD of this employee.");
        else if (l.status != 1 && !hrStage) o = fail("This leave request has already been " + statusText(l.status).toLowerCase() + ".");
        else if (!status.equals("3") && !status.equals("6")) o = fail("Unknown status.");
        else {
            l.hrDone = hrStage;
            l.status = Integer.parseInt(status);
            l.remarks = s(b, "Remarks");
            o = result(true, "Leave request " + l.reqNo + " " + statusText(l.status).toLowerCase() + ".");
        }
        o.addProperty("OperationResult", o.get("Success").getAsBoolean());
        return o;
    }

    JsonObject leaveQuota(Map<String, String> q) {
        JsonObject e = employees.get(q.getOrDefault("empNo", ""));
        if (e == null) return fail("Employee not found.");
        int year = LocalDate.now().getYear();
        JsonObject quota = new JsonObject();
        for (JsonElement t : seed.getAsJsonArray("leaveTypes")) {
            String k = s(t.getAsJsonObject(), "Key");
            if (k.isEmpty()) continue;
            quota.addProperty(k + "_Allocated", t.getAsJsonObject().get("Quota").getAsInt());
            quota.addProperty(k + "_Consumed", used(s(e, "EmpNo"), k, year, false));
        }
        quota.addProperty("QuotaBeginFrom", LocalDate.of(year, 1, 1).atStartOfDay().format(ISO));
        quota.addProperty("QuotaEndTo", LocalDate.of(year, 12, 31).atStartOfDay().format(ISO));
        JsonArray quotas = new JsonArray();
        quotas.add(quota);
        JsonArray list = new JsonArray();
        for (int i = leaves.size() - 1; i >= 0; i--) if (leaves.get(i).emp.equals(s(e, "EmpNo"))) list.add(leaveItem(leaves.get(i)));
        JsonObject o = ok("LeaveQuota", quotas);
        o.add("Leaves", list);
        return o;
    }

    // ---- password

    JsonObject passwordRequest(JsonObject b) {
        JsonObject e = emp(s(b, "emp_id"));
        JsonObject d = new JsonObject();
        JsonArray data = new JsonArray();
        data.add(d);
        JsonObject o;
        d.addProperty("OTP", ""); // the code goes to the employee's phone (lastOtp), never into the reply
        if (e == null || !s(e, "Mobile").equals(s(b, "emp_phone").trim())) {
            o = fail("Employee ID and mobile number do not match.");
        } else {
            String otp = String.valueOf(100000 + random.nextInt(900000));
            otps.put(s(e, "EmpNo"), otp);
            o = result(true, "An OTP has been sent to your mobile number.");
        }
        o.add("Data", data);
        return o;
    }

    JsonObject passwordConfirm(JsonObject b) {
        JsonObject e = emp(s(b, "emp_id"));
        if (e == null) return fail("Employee not found.");
        String otp = otps.get(s(e, "EmpNo"));
        if (otp == null || !otp.equals(s(b, "otp").trim())) return fail("Invalid OTP.");
        if (s(b, "password").isEmpty()) return fail("Password is empty.");
        e.addProperty("Password", s(b, "password"));
        otps.remove(s(e, "EmpNo"));
        return result(true, "Password changed successfully.");
    }

    // ---- roster and kilometre points

    JsonObject shift(String id) {
        for (JsonElement t : seed.getAsJsonArray("shifts")) if (s(t.getAsJsonObject(), "ShiftId").equals(id)) return t.getAsJsonObject();
        return null;
    }

    JsonObject rosterGet(Map<String, String> q) {
        String emp = q.getOrDefault("empNo", "");
        if (!employees.containsKey(emp)) return fail("Employee not found.");
        List<Roster> mine = new ArrayList<>();
        for (Roster r : rosters) if (r.emp.equals(emp)) mine.add(r);
        mine.sort((a, b) -> a.date.compareTo(b.date));
        JsonArray list = new JsonArray();
        for (Roster r : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("row_id", String.valueOf(r.id));
            o.addProperty("effective_from_f", r.date.format(ROSTER_DAY));
            o.addProperty("start_time_f", r.start);
            o.addProperty("end_time_f", r.end);
            o.addProperty("ShiftDesc", s(shift(r.shift), "ShiftDesc"));
            list.add(o);
        }
        return ok("Data", list);
    }

    JsonObject rosterAdd(JsonObject b) {
        String emp = s(b, "emp_no");
        if (!employees.containsKey(emp)) return fail("Employee not found.");
        if (shift(s(b, "shift_id")) == null) return fail("Unknown shift.");
        LocalDate date = LocalDate.parse(s(b, "cal_date"), DateTimeFormatter.ofPattern("yyyy-M-d"));
        LocalTime.parse(s(b, "start_time"), HM);
        LocalTime.parse(s(b, "end_time"), HM);
        if (date.isBefore(LocalDate.now())) return fail("A roster cannot be set for a past date.");
        Roster r = null;
        String id = s(b, "roster_id");
        for (Roster x : rosters) {
            if (!id.isEmpty() && String.valueOf(x.id).equals(id)) r = x;
            else if (x.emp.equals(emp) && x.date.equals(date)) return fail("A roster already exists for " + date.format(ROSTER_DAY) + ".");
        }
        if (!id.isEmpty() && (r == null || !r.emp.equals(emp))) return fail("Roster not found.");
        if (r == null) {
            r = new Roster();
            r.id = nextRosterId++;
            r.emp = emp;
            rosters.add(r);
        }
        r.date = date;
        r.shift = s(b, "shift_id");
        r.start = s(b, "start_time");
        r.end = s(b, "end_time");
        return result(true, (id.isEmpty() ? "Roster added" : "Roster updated") + " for " + date.format(ROSTER_DAY) + ".");
    }

    JsonObject ppc(Map<String, String> q) {
        JsonObject e = emp(q.get("empErpId"));
        if (e == null) return fail("Employee not found.");
        JsonObject all = seed.getAsJsonObject("ppc");
        JsonArray history = all.has(s(e, "EmpNo")) ? all.getAsJsonArray(s(e, "EmpNo")) : new JsonArray();
        long points = 0;
        JsonArray list = new JsonArray();
        for (JsonElement h : history) {
            JsonObject x = h.getAsJsonObject();
            long v = Long.parseLong(s(x, "Value"));
            points += s(x, "Type").equalsIgnoreCase("USED") ? -v : v;
            JsonObject o = new JsonObject();
            o.addProperty("PPCHISTORY_TICKETNO", s(x, "Ticket"));
            o.addProperty("PPCHISTORY_VALUE", s(x, "Value"));
            o.addProperty("TYPE", s(x, "Type"));
            o.addProperty("PPCHISTORY_CREATE_DATE", s(x, "Date"));
            list.add(o);
        }
        JsonObject info = new JsonObject();
        info.addProperty("POINTS", String.valueOf(points));
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject o = ok("PPCInfo", infos);
        o.add("PPCHistory", list);
        return o;
    }

    // ---- covid certificate

    JsonObject vacc(JsonObject e) {
        if (!e.has("Vacc")) {
            JsonObject v = new JsonObject();
            v.addProperty("dose1", false);
            v.addProperty("dose2", false);
            e.add("Vacc", v);
        }
        return e.getAsJsonObject("Vacc");
    }

    /** Stores the image of the multipart part "Image"; a certificate on file counts as a first dose. */
    JsonObject uploadCert(Map<String, String> q, String contentType, byte[] body) {
        JsonObject e = employees.get(q.getOrDefault("empNo", ""));
        if (e == null) return fail("Employee not found.");
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) return fail("Expected multipart/form-data.");
        String boundary = "--" + contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] image = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"Image\"")) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            image = content.getBytes(StandardCharsets.ISO_8859_1);
        }
        if (image == null || image.length == 0) return fail("No certificate image received.");
        certImages.put(s(e, "EmpNo"), image);
        vacc(e).addProperty("dose1", true);
        return result(true, "Certificate received (" + image.length + " bytes).");
    }

    /** Records the scanned certificate text; "dose 2" (or a higher dose number) in it means fully vaccinated. */
    JsonObject updateInfo(Map<String, String> q, String scanned) {
        JsonObject e = employees.get(q.getOrDefault("empNo", ""));
        if (e == null) return fail("Employee not found.");
        if (scanned == null || scanned.trim().isEmpty()) return fail("Invalid certificate.");
        certTexts.put(s(e, "EmpNo"), scanned);
        int dose = 1;
        Matcher m = Pattern.compile("(?i)dose\\D{0,3}(\\d)").matcher(scanned);
        while (m.find()) dose = Math.max(dose, Integer.parseInt(m.group(1)));
        JsonObject v = vacc(e);
        v.addProperty("dose1", true);
        if (dose >= 2) v.addProperty("dose2", true);
        return result(true, v.get("dose2").getAsBoolean() ? "Vaccination recorded: fully vaccinated." : "Vaccination recorded: first dose.");
    }

    // ---- payroll

    JsonObject payOf(String emp) {
        JsonObject all = seed.getAsJsonObject("pay");
        return all.has(emp) ? all.getAsJsonObject(emp) : new JsonObject();
    }

    JsonObject salaryMonths(Map<String, String> q) {
        TreeSet<String> months = new TreeSet<>();
        String empNo = q.get("empNo");
        if (empNo != null && !empNo.isEmpty()) {
            JsonObject e = emp(empNo);
            if (e == null) return fail("Employee not found.");
            months.addAll(payOf(s(e, "EmpNo")).keySet());
        } else {
            for (String k : seed.getAsJsonObject("pay").keySet()) months.addAll(payOf(k).keySet());
        }
        JsonArray list = new JsonArray();
        for (String m : months.descendingSet()) {
            JsonObject o = new JsonObject();
            o.addProperty("month_id", m);
            o.addProperty("month_text", YearMonth.parse(m, DateTimeFormatter.ofPattern("yyyyMM")).format(DateTimeFormatter.ofPattern("MMMM, yyyy", Locale.ENGLISH)));
            list.add(o);
        }
        return ok("Data", list);
    }

    /** First (gross), the ADD items, the other items, Last (net) — or null when there is no slip. */
    List<String[]> slip(String empNo, String monthId) {
        JsonObject e = emp(empNo);
        if (e == null || monthId == null || !payOf(s(e, "EmpNo")).has(monthId)) return null;
        List<String[]> adds = new ArrayList<>(), deds = new ArrayList<>();
        double gross = 0, ded = 0;
        for (JsonElement it : payOf(s(e, "EmpNo")).getAsJsonArray(monthId)) {
            JsonArray a = it.getAsJsonArray();
            double amount = a.get(2).getAsDouble();
            String[] row = {a.get(0).getAsString(), a.get(1).getAsString(), money(amount)};
            if (row[0].equalsIgnoreCase("ADD")) { adds.add(row); gross += amount; } else { deds.add(row); ded += amount; }
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"First", "Gross Salary", money(gross)});
        rows.addAll(adds);
        rows.addAll(deds);
        rows.add(new String[]{"Last", "Net Pay", money(gross - ded)});
        return rows;
    }

    JsonObject payItems(Map<String, String> q) {
        List<String[]> rows = slip(q.get("empNo"), q.get("monthId"));
        if (rows == null) return fail("No salary found for this employee and month.");
        JsonArray list = new JsonArray();
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("Type", r[0]);
            o.addProperty("Description", r[1]);
            o.addProperty("Amount", r[2]);
            list.add(o);
        }
        return ok("Data", list);
    }

    Object salarySlip(Map<String, String> q) throws IOException {
        List<String[]> rows = slip(q.get("empId"), q.get("monthId"));
        if (rows == null) return fail("No salary found for this employee and month.");
        JsonObject e = emp(q.get("empId"));
        String month = YearMonth.parse(q.get("monthId"), DateTimeFormatter.ofPattern("yyyyMM")).format(DateTimeFormatter.ofPattern("MMMM, yyyy", Locale.ENGLISH));
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA_BOLD, 16);
                cs.newLineAtOffset(50, 780);
                cs.showText("Salary Slip - " + month);
                cs.setFont(PDType1Font.HELVETICA, 11);
                String[] head = {"Employee: " + s(e, "Name") + " (" + s(e, "EmpNo") + ")", "Department: " + depName(s(e, "Depid")), "Designation: " + s(e, "Desig"), ""};
                for (String line : head) { cs.newLineAtOffset(0, -18); cs.showText(line); }
                for (String[] r : rows) {
                    String sign = r[0].equals("First") || r[0].equals("Last") ? "" : r[0].equalsIgnoreCase("ADD") ? "+ " : "- ";
                    cs.newLineAtOffset(0, -18);
                    cs.showText(r[1] + ":  " + sign + r[2]);
                }
                cs.endText();
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            doc.save(bo);
            return bo.toByteArray();
        }
    }

    JsonObject providentFund(Map<String, String> q) {
        JsonObject e = emp(q.get("empNo"));
        if (e == null) return fail("Employee not found.");
        JsonObject all = seed.getAsJsonObject("pf");
        Map<String, Double> sum = new HashMap<>();
        if (all.has(s(e, "EmpNo")))
            for (JsonElement x : all.getAsJsonArray(s(e, "EmpNo")))
                sum.merge(s(x.getAsJsonObject(), "Type"), x.getAsJsonObject().get("Amount").getAsDouble(), Double::sum);
        double emp = sum.getOrDefault("EMP", 0.0), er = sum.getOrDefault("ER", 0.0), wd = sum.getOrDefault("WD", 0.0), loan = sum.getOrDefault("LOAN", 0.0);
        // Positions as PFAdapter styles them: 0 balance, 1 and 4 contributions, 2 and 3 outgoings
        String[][] rows = {{"BAL", "Balance", "" + (emp + er - wd - loan)}, {"EMP", "Employee Contribution", "" + emp},
                {"WD", "Withdrawal", "" + wd}, {"LOAN", "Loan", "" + loan}, {"ER", "Employer Contribution", "" + er}};
        JsonArray list = new JsonArray();
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("EmpNo", s(e, "EmpNo"));
            o.addProperty("Amount", String.format(Locale.US, "%.1f", Double.parseDouble(r[2])));
            o.addProperty("PFType", r[0]);
            o.addProperty("TypeText", r[1]);
            list.add(o);
        }
        return ok("Data", list);
    }
}
