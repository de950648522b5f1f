/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

/** A date field of a data structure. */
public class JDEDate {
    private final int year, month, day;

    public JDEDate(int year, int month, int day) {
        java.time.LocalDate.of(year, month, day);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public String toString() { return month + "/" + day + "/" + year; }
}
