/*
 * Empty class with no members, holding no state or behavior.
 */
package com.valreza.attendence;

public class DataBindingTriggerClass {
}
