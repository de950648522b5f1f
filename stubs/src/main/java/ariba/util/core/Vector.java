/* Stand-in for the procurement application's integration API (not served by any registry): its list class. */
package ariba.util.core;

/** The application's list. */
public class Vector extends java.util.ArrayList {
    public Vector() { }
    public Vector(int size) { super(size); }
}
