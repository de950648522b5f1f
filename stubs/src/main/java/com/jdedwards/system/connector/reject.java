/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

/** A request the client library or the server refuses: a value that does not fit its field, an unknown function. */
public class reject extends Exception {
    public reject(String msg) { super(msg); }
}
