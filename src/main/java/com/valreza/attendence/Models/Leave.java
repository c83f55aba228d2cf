/*
 * Holds two string lists, Names and IDs, each starting empty. The setters store the caller's list
 * itself rather than a copy.
 */
package com.valreza.attendence.Models;

import java.util.ArrayList;

public class Leave {
    public ArrayList<String> getIDs() {
        return IDs;
    }

    public void setIDs(ArrayList<String> IDs) {
        this.IDs = IDs;
    }

    public ArrayList<String> getNames() {
        return Names;
    }

    public void setNames(ArrayList<String> names) {
        Names = names;
    }

     ArrayList<String> Names= new ArrayList<>();
     ArrayList<String> IDs= new ArrayList<>();
}
