/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import com.valredor.cwconnectorapi.exceptions.*;
import stubhost.Host;

/** The base of a connector agent: the host calls init, pollForEvents, the handlers' doVerbFor and terminate. */
public abstract class CWConnectorAgent {
    public static final int SUCCEED = 0, FAIL = -1, NO_SUBSCRIPTION_FOUND = -10;

    public int init() {
        Host.get().setAgent(this);
        try {
            agentInit();
            return SUCCEED;
        } catch (CWException e) {
            Host.get().log("agentInit failed (status " + e.getStatus() + "): " + e.getMessage());
            return e.getStatus() == 0 ? FAIL : e.getStatus();
        }
    }

    public void agentInit() throws PropertyNotSetException, ConnectionFailureException, InProgressEventRecoveryFailedException, LogonFailedException { }

    /**
     * By default the events come from the store of the factory named by HostEventStoreFactory. A processed event
     * gets status SUCCESS and is archived unless the connector property ArchiveProcessed is false.
     */
    public int pollForEvents() {
        String factory = Host.get().getProperty("HostEventStoreFactory");
        if (factory == null) return SUCCEED;
        CWConnectorEventStore store;
        try {
            store = (CWConnectorEventStore) ((CWConnectorEventStoreFactory) Class.forName(factory)
                    .getDeclaredConstructor().newInstance()).getEventStore();
            store.fetchEvents();
            CWConnectorEvent event;
            while ((event = store.getNextEvent()) != null) {
                String id = event.getEventID();
                if (!isSubscribed(event.getBusObjName(), event.getVerb())) {
                    store.setEventStoreStatus(id, CWConnectorEventStore.UNSUBSCRIBED);
                    continue;
                }
                store.setEventStoreStatus(id, CWConnectorEventStore.IN_PROGRESS);
                int status;
                try {
                    CWConnectorBusObj bo = store.getBO(event);
                    if (bo == null) continue; // the store gave no BO; it has set the event's status if it wanted to
                    status = gotApplEvent(bo);
                } catch (CWException e) {
                    Host.get().log("Event " + id + ": " + e.getMessage());
                    store.setEventStoreStatus(id, CWConnectorEventStore.ERROR_PROCESSING_EVENT);
                    continue;
                }
                if (status == SUCCEED) {
                    store.setEventStoreStatus(id, CWConnectorEventStore.SUCCESS);
                    if (!"false".equalsIgnoreCase(Host.get().getProperty("ArchiveProcessed"))) store.archiveEvent(id);
                } else {
                    store.setEventStoreStatus(id, CWConnectorEventStore.ERROR_POSTING_EVENT);
                }
            }
            return SUCCEED;
        } catch (ReflectiveOperationException e) {
            Host.get().log("No event store: " + e);
            return FAIL;
        } catch (CWException e) {
            Host.get().log("Poll failed: " + e.getMessage());
            return FAIL;
        }
    }

    public int terminate() { return SUCCEED; }
    public String getVersion() { return "1.0.0"; }
    public CWConnectorBOHandler getConnectorBOHandlerForBO(String boName) { return null; }

    public int gotApplEvent(CWConnectorBusObj bo) { return gotApplEvent(bo.getBOIForWSConn()); }

    /**
     * Publishes an event: recorded and printed when some collaboration subscribes to it. With
     * HostCollaborationReply set, the collaboration then answers it (on its own thread): the event, with the
     * reply file's attribute lines put into it, goes to the agent's BO handler.
     */
    public int gotApplEvent(CxCommon.BusinessObjectInterface bo) {
        if (!isSubscribed(bo.getName(), bo.getVerb())) return NO_SUBSCRIPTION_FOUND;
        Host.get().events.add((CxCommon.BusinessObject) bo);
        Host.get().out.println("gotApplEvent: " + bo.getName() + "." + bo.getVerb() + "\n" + bo.dump());
        String reply = Host.get().getProperty("HostCollaborationReply");
        if (reply != null)
            new Thread(() -> {
                try {
                    stubhost.Launcher.fillBO(Host.get().resolve(reply).getPath(), (CxCommon.BusinessObject) bo);
                    stubhost.Launcher.verb(Host.get(), this, (CxCommon.BusinessObject) bo);
                } catch (Exception e) {
                    Host.get().log("Collaboration reply " + reply + " failed: " + e);
                }
            }).start();
        return SUCCEED;
    }

    public boolean isSubscribed(String boName, String verb) { return Host.get().isSubscribed(boName, verb); }
    public boolean isAgentCapableOfPolling() { return true; }
    public String[] getSupportedBusObjNames() { return CWConnectorUtil.getSupportedBusObjNames(); }

    /**
     * A synchronous request: the collaboration hands back the BO it got, with the attribute lines of the BO file
     * that the HostCollaborationReply property names (if set) put into it as the collaboration's answer.
     */
    public void executeCollaboration(String collabName, CWConnectorBusObj bo, CWConnectorReturnStatusDescriptor rsd) {
        Host.get().collaborations.add((CxCommon.BusinessObject) bo.getBOIForWSConn());
        Host.get().out.println("executeCollaboration " + collabName + ": " + bo.getName() + "." + bo.getVerb() + "\n" + bo.dump());
        String reply = Host.get().getProperty("HostCollaborationReply");
        try {
            if (reply != null) stubhost.Launcher.fillBO(Host.get().resolve(reply).getPath(), (CxCommon.BusinessObject) bo.getBOIForWSConn());
        } catch (Exception e) {
            rsd.setErrorString("Collaboration reply " + reply + " not applied: " + e);
            rsd.setStatus(FAIL);
            return;
        }
        rsd.setStatus(SUCCEED);
    }
}
