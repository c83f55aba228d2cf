/*
 * Holds one leave request as twelve string fields, all empty until set. Dates, times, the day
 * count and the status stay as text, so comparing or counting them is left to the caller.
 */
package com.valreza.attendence.Models;

/**
 * One leave request as listed to the employee, the HOD or HR.
 */
public class LeaveRequest {

    private String ID = "";
    private String leaveType = "";
    private String empName = "";
    private String empNo = "";
    private String applyDate = "";
    private String dateFrom = "";
    private String dateTo = "";
    /**
     * count is a string, not a number, so a value such as "2.5" is stored exactly as given and
     * never parsed.
     */
    private String count = "";
    private String description = "";
    /**
     * timeFrom and timeTo sit beside dateFrom and dateTo; nothing here checks that the end comes
     * after the start, for either pair.
     */
    private String timeFrom = "";
    private String timeTo = "";
    /**
     * leaveStatus is free text; this class defines no fixed set of statuses.
     */
    private String leaveStatus = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    /**
     * count, timeFrom and timeTo can be set, but this class has no getters for them.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }
}
