package com.valreza.attendence.Models;

/**
 * One pay slip line. The type is "First", "Last", "ADD" or anything else (a deduction).
 */
public class PayItem {

    private String type = "";
    private String description = "";
    private String amount = "";

    public PayItem(String type, String description, String amount) {
        this.type = type;
        this.description = description;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
