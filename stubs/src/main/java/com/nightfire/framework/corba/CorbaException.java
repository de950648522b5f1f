/* Stand-in for the NightFire gateway SDK (not served by any registry): only what the NightFire connector calls, on the real ORB. */
package com.nightfire.framework.corba;

public class CorbaException extends Exception {
    public CorbaException(String msg) { super(msg); }
}
