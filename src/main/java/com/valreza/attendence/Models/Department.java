/*
 * Holds a department's id and name as strings, both empty until set; the setters store values
 * unchecked.
 */
package com.valreza.attendence.Models;

/**
 * One department: its id and name.
 */
public class Department {

    private String ID = "";
    private String name = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
