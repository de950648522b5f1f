/* Stand-in for the procurement application's integration API (not served by any registry): its date class. */
package ariba.util.core;

/** The application's date: a point in time, now when built without one. */
public class Date extends java.util.Date {
    public Date() { }
    public Date(long time) { super(time); }
}
