/*
 * Holds one attendance record as eight string fields with plain getters and setters. No field is
 * parsed, checked or converted, so dates and times stay in whatever text form the caller stores.
 */
package com.valreza.attendence.Models;

/**
 * One attendance row: a day (or an employee's day) with its status, times and remarks.
 */
public class Attendance {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for anything
     * not yet set. A setter stores whatever it is given, null included.
     */
    private String name = "";
    private String date = "";
    private String status = "";
    private String timeIn = "";
    private String timeOut = "";
    /**
     * timeIn_f and timeOut_f are kept apart from timeIn and timeOut; nothing here derives either
     * pair from the other or keeps them in step.
     */
    private String timeIn_f = "";
    private String timeOut_f = "";
    private String remarks = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getTimeIn_f() {
        return timeIn_f;
    }

    public void setTimeIn_f(String timeIn_f) {
        this.timeIn_f = timeIn_f;
    }

    public String getTimeOut_f() {
        return timeOut_f;
    }

    public void setTimeOut_f(String timeOut_f) {
        this.timeOut_f = timeOut_f;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
