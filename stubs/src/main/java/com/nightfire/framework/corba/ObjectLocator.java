/* Stand-in for the NightFire gateway SDK (not served by any registry): only what the NightFire connector calls, on the real ORB. */
package com.nightfire.framework.corba;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

/** Finds an object by name in the gateway's naming service. */
public class ObjectLocator {
    private final ORB orb;

    public ObjectLocator(ORB orb) { this.orb = orb; }

    public org.omg.CORBA.Object find(String name) throws CorbaException {
        try {
            NamingContextExt root = NamingContextExtHelper.narrow(orb.string_to_object(Gateway.namingIOR()));
            return root.resolve_str(name);
        } catch (Exception e) {
            throw new CorbaException("Cannot find " + name + ": " + e);
        }
    }
}
