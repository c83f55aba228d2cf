/*
 * Holds string values for rows of two different shapes. One constructor fills the employee number,
 * amount, pf_type and type_text, and the other fills ticketno, ticketval, pf_type and date. The
 * rest (type, card number, name, points) are set only through setters. Every field starts as an
 * empty string, so a getter whose field was never filled returns "" rather than null.
 */
package com.valreza.attendence.ui;

public class Modelpf {

    private String type ="";

    private String PPCINFO_CARDNUMBER = "";

    /**
     * Java treats empNo and EmpNo as two distinct fields, and the first constructor's parameter
     * named empNo is stored in EmpNo, not here.
     */
    private String empNo = "";
    private String fulname = "";
    private String points = "";

    private  String EmpNo ="";
    private  String Amount="";
    private  String pf_type="";
    private  String type_text="";

    private  String ticketno="";
    private  String ticketval="";
    private  String date="";

    /**
     * Amount-entry shape: the ticket fields, fulname and points stay "" after this constructor.
     */
    public Modelpf(String empNo, String amount, String pf_type, String type_text) {
        EmpNo = empNo;
        Amount = amount;
        this.pf_type = pf_type;
        this.type_text = type_text;
    }

    /**
     * Ticket shape: pf_type is the one field it shares with the amount-entry shape, while EmpNo,
     * Amount and type_text keep their empty defaults.
     */
    public Modelpf(String ticketno, String ticketval, String pf_type, String date, String apply_date) {
        this.ticketno = ticketno;
        this.ticketval = ticketval;
        this.pf_type = pf_type;
        this.date = date;
    }

    /**
     * getEmpNo and setEmpNo use the capitalised EmpNo field, which the amount-entry shape fills.
     */
    public String getEmpNo() {
        return EmpNo;
    }

    public void setEmpNo(String empNo) {
        EmpNo = empNo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPf_type() {
        return pf_type;
    }

    public void setPf_type(String pf_type) {
        this.pf_type = pf_type;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getFulname() {
        return fulname;
    }

    public void setFulname(String fulname) {
        this.fulname = fulname;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPPCINFO_CARDNUMBER() {
        return PPCINFO_CARDNUMBER;
    }

    public void setPPCINFO_CARDNUMBER(String PPCINFO_CARDNUMBER) {
        this.PPCINFO_CARDNUMBER = PPCINFO_CARDNUMBER;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTicketno() {
        return ticketno;
    }

    public void setTicketno(String ticketno) {
        this.ticketno = ticketno;
    }

    public String getTicketval() {
        return ticketval;
    }

    public void setTicketval(String ticketval) {
        this.ticketval = ticketval;
    }

    /**
     * Returned exactly as it was passed in; no parsing or formatting happens here.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
