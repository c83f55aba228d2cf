/*
 * Holds five string fields for one employee, each starting empty, so unset values read as ""
 * instead of null.
 */
package com.valreza.attendence.Models;

/**
 * One employee of a department.
 */
public class Employee {

    private String ID = "";
    /**
     * EMPID_ERP is stored separately from ID; nothing here links or checks the two.
     */
    private String EMPID_ERP = "";
    private String name = "";
    private String department = "";
    private String designation = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getEMPID_ERP() {
        return EMPID_ERP;
    }

    public void setEMPID_ERP(String EMPID_ERP) {
        this.EMPID_ERP = EMPID_ERP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The department can only be written here; the class has no getter for it.
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }
}
