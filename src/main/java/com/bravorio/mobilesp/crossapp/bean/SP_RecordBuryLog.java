/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.bravorio.mobilesp.crossapp.bean;

public class SP_RecordBuryLog {
}
