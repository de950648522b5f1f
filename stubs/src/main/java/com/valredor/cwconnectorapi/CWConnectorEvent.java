/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import java.util.Date;

public class CWConnectorEvent {
    /**
     * Status, connector id, time stamps, triggering user and description are stored but have no
     * getters in this stub, unlike the framework's event, which exposes them.
     */
    private String eventID, busObjName, verb, idValues, connectorID, triggeringUser, description, delimiter;
    private int status, priority;
    private Date timeStamp, effectiveDate;

    public CWConnectorEvent() { }

    public CWConnectorEvent(String eventID, String busObjName, String verb, String idValues, int status, int priority,
                            String connectorID, Date timeStamp, Date effectiveDate, String triggeringUser,
                            String description, String delimiter) {
        this.eventID = eventID;
        this.busObjName = busObjName;
        this.verb = verb;
        this.idValues = idValues;
        this.status = status;
        this.priority = priority;
        this.connectorID = connectorID;
        this.timeStamp = timeStamp;
        this.effectiveDate = effectiveDate;
        this.triggeringUser = triggeringUser;
        this.description = description;
        this.delimiter = delimiter;
    }

    public String getEventID() { return eventID; }
    public String getBusObjName() { return busObjName; }
    public String getVerb() { return verb; }
    public String getIDValues() { return idValues; }
    public int getPriority() { return priority; }
    public String getDelimiter() { return delimiter; }
}
