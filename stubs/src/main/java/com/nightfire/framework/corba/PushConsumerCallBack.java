/* Stand-in for the NightFire gateway SDK (not served by any registry): only what the NightFire connector calls, on the real ORB. */
package com.nightfire.framework.corba;

/** Receives the events an EventPushConsumer gets from its channel. */
public interface PushConsumerCallBack {
    void processEvent(String event);
}
