/*
 * Data holder for a shift's id, description, start and end times.
 */
package com.valreza.attendence.Models

data class Shift(var shiftId:String?,var shiftDesc:String?,var shiftStartTime:String?,var shiftEndTime:String?)
