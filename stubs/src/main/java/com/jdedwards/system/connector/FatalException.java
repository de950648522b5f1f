/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

/** The session cannot be had or kept: no server ("Connection failed..."), a refused login, a closed session. */
public class FatalException extends reject {
    public FatalException(String msg) { super(msg); }
}
