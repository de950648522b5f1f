/* Stand-in for the NightFire gateway SDK (not served by any registry): only what the NightFire connector calls, on the real ORB. */
package com.nightfire.framework.corba;

import nfgateway.EventChannel;
import nfgateway.EventChannelHelper;
import nfgateway.EventConsumer;
import nfgateway.EventConsumerHelper;
import nfgateway.EventConsumerPOA;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/** A consumer of the gateway's event channel of the given name: each pushed event goes to the registered callback. */
public class EventPushConsumer {
    private final ORB orb;
    private final String channelName;
    private EventChannel channel;
    private EventConsumer self;

    public EventPushConsumer(ORB orb, String channelName, boolean pull) {
        this.orb = orb;
        this.channelName = channelName;
    }

    public void register(final PushConsumerCallBack callback) throws Exception {
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        self = EventConsumerHelper.narrow(poa.servant_to_reference(new EventConsumerPOA() {
            public void push(String event) { callback.processEvent(event); }
        }));
        channel = EventChannelHelper.narrow(new ObjectLocator(orb).find(channelName));
        channel.connectConsumer(self);
    }

    public void disconnect() {
        if (channel != null) channel.disconnectConsumer(self);
        channel = null;
    }

    public String toString() { return "EventPushConsumer(" + channelName + ")"; }
}
