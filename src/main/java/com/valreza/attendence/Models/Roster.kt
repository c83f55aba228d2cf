/*
 * Holds one roster entry: the constructor's five strings are copied in init into private fields,
 * which no code outside the class can read.
 */
package com.valreza.attendence.Models

class Roster(
    var id: String, var date: String, var starttime: String,
    var endtime: String, var desc: String
) {
    private var Description: String = ""
    private var RowdId: String = ""
    private var EfectiveFrom: String = ""
    private var StartTime: String = ""
    private var EndTime: String = ""

    init {
        RowdId = id
        EfectiveFrom = date
        StartTime = starttime
        EndTime = endtime
        Description = desc
    }
}
