/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import stubhost.Host;

/**
 * The ODK's services to an agent: the values of its properties and the answers to business-object-specific
 * questions (both from the host's properties, a name given more than once giving several values; the k-th time a
 * business-object-specific question is asked, "name.k" answers it when the host has it), messages, tracing and
 * status messages.
 */
public class ODKUtility {
    private static final ODKUtility instance = new ODKUtility();
    private final Map<String, AgentProperty> agentProps = new HashMap<>();
    private final Map<String, AgentProperty> boSpecific = new HashMap<>();
    private final Map<String, Integer> asked = new HashMap<>();
    private Host askedBy;

    public static ODKUtility getODKUtility() { return instance; }

    /** Registers the agent's properties, taking each value the host has for it. */
    public void setAgentProperties(AgentProperty[] props) {
        agentProps.clear();
        if (props != null) for (AgentProperty p : props) if (p != null) agentProps.put(p.propName, answer(p));
    }

    private static AgentProperty answer(AgentProperty p) {
        List<String> values = Host.get().getValues(p.propName);
        if (!values.isEmpty()) p.allValues = values.toArray();
        else if (p.allValues == null) p.allValues = new Object[1]; // unanswered: an empty first value
        // a file (8) or directory (9) property is answered as a file chooser does: with an absolute path, a relative
        // one being taken from the properties file's folder
        if ((p.type == 8 || p.type == 9) && p.allValues != null)
            for (int i = 0; i < p.allValues.length; i++)
                if (p.allValues[i] != null) p.allValues[i] = Host.get().resolve(p.allValues[i].toString()).getAbsolutePath();
        return p;
    }

    public AgentProperty getAgentProperty(String name) {
        AgentProperty p = agentProps.get(name);
        if (p == null && !Host.get().getValues(name).isEmpty()) p = answer(new AgentProperty(name));
        return p;
    }

    public AgentProperty getBOSpecificProperty(String name) { return boSpecific.get(name); }

    public void getBOSpecificProps(AgentProperty[] props, String intro) throws ODKException { getBOSpecificProps(props, intro, null); }

    public void getBOSpecificProps(AgentProperty[] props, String intro, String param) throws ODKException {
        if (intro != null) sendMsg(intro + (param != null ? " " + param : ""), 0L);
        if (askedBy != Host.get()) {
            asked.clear();
            askedBy = Host.get();
        }
        Map<String, Integer> turn = new HashMap<>();
        for (AgentProperty p : props) {
            if (p == null) continue;
            int k = turn.computeIfAbsent(p.propName, n -> asked.merge(n, 1, Integer::sum));
            List<String> values = Host.get().getValues(p.propName + "." + k);
            if (!values.isEmpty()) p.allValues = values.toArray();
            else answer(p);
            if (p.isRequired && (p.allValues == null || p.allValues.length == 0))
                throw new ODKException("No answer for " + p.propName);
            boSpecific.put(p.propName, p);
        }
    }

    public String getMsg(int msgNum, int msgType) { return Host.message(msgNum, msgType); }
    public String getMsg(int msgNum, int msgType, String a1) { return Host.message(msgNum, msgType, a1); }
    public String getMsg(int msgNum, int msgType, String a1, String a2) { return Host.message(msgNum, msgType, a1, a2); }
    public String getMsg(int msgNum, int msgType, String a1, String a2, String a3) { return Host.message(msgNum, msgType, a1, a2, a3); }
    public String getMsg(int msgNum, int msgType, Vector args) { return Host.message(msgNum, msgType, args.toArray()); }
    public String getMsg(int msgNum, int msgType, String[] args) { return Host.message(msgNum, msgType, (Object[]) args); }

    public void sendMsg(String msg, long type) { Host.get().log("ODA: " + msg); }
    public void sendStatusMsg(String msg, long type) { Host.get().log("ODA status: " + msg); }

    public void trace(int level, int msgNum, String msg) { Host.get().trace(level, msgNum + " " + msg); }
    public void trace(int level, int msgNum, BusObjDef def) { Host.get().trace(level, msgNum + " " + (def == null ? null : def.getName())); }
    public void trace(int level, int msgNum, int msgType) { Host.get().trace(level, Host.message(msgNum, msgType)); }
    public void trace(int level, int msgNum, int msgType, String a1) { Host.get().trace(level, Host.message(msgNum, msgType, a1)); }
    public void trace(int level, int msgNum, int msgType, String a1, String a2) { Host.get().trace(level, Host.message(msgNum, msgType, a1, a2)); }
    public void trace(int level, int msgNum, int msgType, String a1, String a2, String a3) { Host.get().trace(level, Host.message(msgNum, msgType, a1, a2, a3)); }
    public void trace(int level, int msgNum, int msgType, Vector args) { Host.get().trace(level, Host.message(msgNum, msgType, args.toArray())); }
    public void trace(int level, int msgNum, int msgType, Object[] args) { Host.get().trace(level, Host.message(msgNum, msgType, args)); }
}
