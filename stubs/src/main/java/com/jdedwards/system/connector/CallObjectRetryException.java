/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

/** The server could not run the call now; it may be retried. */
public class CallObjectRetryException extends reject {
    public CallObjectRetryException(String msg) { super(msg); }
}
