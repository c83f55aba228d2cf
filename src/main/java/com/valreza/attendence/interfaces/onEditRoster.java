package com.valreza.attendence.interfaces;

/**
 * Click on a roster row's edit action; RosterActivity implements it and RosterAdapter calls it.
 */
public interface onEditRoster {
    void onEditRosterClick(int position);
}
