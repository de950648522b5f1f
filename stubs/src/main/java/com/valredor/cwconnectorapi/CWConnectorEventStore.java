/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import com.valredor.cwconnectorapi.exceptions.*;
import java.util.Vector;

/** The events of an application, queued for the poll. */
public abstract class CWConnectorEventStore {
    public static final int READY_FOR_POLL = 0, IN_PROGRESS = 1, UNSUBSCRIBED = 2, SUCCESS = 3,
            ERROR_PROCESSING_EVENT = -1, ERROR_POSTING_EVENT = -2, ERROR_OBJECT_NOT_FOUND = -3;

    private final Vector<CWConnectorEvent> queue = new Vector<>();
    private boolean terminate;

    public void setEventsToProcess(Vector events) {
        for (Object e : events) queue.add((CWConnectorEvent) e);
    }

    public CWConnectorEvent getNextEvent() {
        return terminate || queue.isEmpty() ? null : queue.remove(0);
    }

    public void setTerminate() { terminate = true; }

    public int archiveEvent(String eventId) throws ArchiveFailedException { return 0; }

    public abstract void setEventStoreStatus(String eventId, int status) throws InvalidStatusChangeException;
    public abstract void fetchEvents() throws StatusChangeFailedException;
    public abstract int resubmitArchivedEvents(String boName) throws StatusChangeFailedException, InvalidStatusChangeException;
    public abstract void deleteEvent(String eventId) throws DeleteFailedException;

    public int recoverInProgressEvents() throws StatusChangeFailedException, InvalidStatusChangeException { return 0; }

    /** The BO of an event: its keys from the "attr=value" pairs of the event, its verb, the event id. */
    public CWConnectorBusObj getBO(CWConnectorEvent event) throws AttributeNotFoundException, SpecNameNotFoundException,
            InvalidVerbException, WrongAttributeException, AttributeValueException, AttributeNullValueException {
        CWConnectorBusObj bo = CWConnectorUtil.createBusObj(event.getBusObjName());
        bo.setVerb(event.getVerb());
        String ids = event.getIDValues();
        String delim = event.getDelimiter() == null || event.getDelimiter().isEmpty() ? ":" : event.getDelimiter();
        if (ids != null)
            for (String pair : ids.split(java.util.regex.Pattern.quote(delim))) {
                int eq = pair.indexOf('=');
                if (eq > 0) bo.setStringValue(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        bo.setDEEId(event.getEventID());
        return bo;
    }

    public void cleanupResources() { }
}
