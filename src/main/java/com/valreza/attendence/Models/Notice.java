/*
 * Holds a notice's id, title and description as strings, each empty until set.
 */
package com.valreza.attendence.Models;

/**
 * One notice-board entry; passed between screens as JSON through Gson.
 */
public class Notice {

    /**
     * id has a setter but no getter here. Gson reads and writes fields directly, so the id still
     * travels with the JSON.
     */
    private String id = "";
    private String title = "";
    private String description = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
