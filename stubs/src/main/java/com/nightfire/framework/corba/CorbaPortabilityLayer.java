/* Stand-in for the NightFire gateway SDK (not served by any registry): only what the NightFire connector calls, on the real ORB. */
package com.nightfire.framework.corba;

import java.util.Properties;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POAHelper;

/** Starts an ORB, with its root POA active, from the given arguments and properties. */
public class CorbaPortabilityLayer {
    private final ORB orb;

    public CorbaPortabilityLayer(String[] args, Properties props) throws Exception {
        orb = ORB.init(args == null ? new String[0] : args, props);
        POAHelper.narrow(orb.resolve_initial_references("RootPOA")).the_POAManager().activate();
    }

    public ORB getORB() { return orb; }

    public void shutdown() { orb.shutdown(false); }
}
