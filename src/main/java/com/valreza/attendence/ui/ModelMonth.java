/*
 * Holds a month as an id string plus display text, both set by the constructor and changed through
 * plain accessors.
 */
package com.valreza.attendence.ui;

public class ModelMonth {

    /**
     * Both defaults are overwritten by the only constructor.
     */
    private String monthid = "157";
    private String month_text = "";

    public ModelMonth(String monthid, String month_text) {
        this.monthid = monthid;
        this.month_text = month_text;
    }

    public String getMonthid() {
        return monthid;
    }

    public void setMonthid(String monthid) {
        this.monthid = monthid;
    }

    public String getMonth_text() {
        return month_text;
    }

    public void setMonth_text(String month_text) {
        this.month_text = month_text;
    }
}
