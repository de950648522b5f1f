/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import stubhost.Host;

/** Calls a program on the system with a parameter list. */
public class ProgramCall {
    private final AS400 system;
    private String program;
    private ProgramParameter[] parameters = new ProgramParameter[0];
    private AS400Message[] messages = new AS400Message[0];

    public ProgramCall(AS400 system) { this.system = system; }

    public void setProgram(String program) throws PropertyVetoException { setProgram(program, new ProgramParameter[0]); }

    public void setProgram(String program, ProgramParameter[] parameters) throws PropertyVetoException {
        // This stub checks only for null and accepts any path string, unlike the real library,
        // which rejects a path that is not a QSYS program path with an IllegalPathNameException.
        if (program == null || parameters == null) throw new NullPointerException(program == null ? "program" : "parameters");
        this.program = program;
        this.parameters = parameters;
    }

    /** Runs the program; false when it ended in error, its messages then in getMessageList. */
    public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException,
            ObjectDoesNotExistException {
        Server.Program p = system.connect().program(program);
        byte[][] storage = new byte[parameters.length][];
        for (int i = 0; i < storage.length; i++) {
            storage[i] = parameters[i].storage();
            if (Trace.isTracing()) Host.get().trace(5, "ProgramCall " + program + " parameter " + i + ": " + hex(storage[i]));
        }
        List<AS400Message> list = new ArrayList<>();
        boolean ok;
        try {
            ok = p.call(storage, list);
        } catch (RuntimeException e) {
            list.add(new AS400Message("CPF9999", "Function check in " + program + ": " + e));
            ok = false;
        }
        messages = list.toArray(new AS400Message[0]);
        if (ok) for (int i = 0; i < storage.length; i++) parameters[i].setOutput(storage[i]);
        return ok;
    }

    public AS400Message[] getMessageList() { return messages; }

    public String toString() { return program; }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
