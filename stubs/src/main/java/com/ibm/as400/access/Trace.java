/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** Switches the library's tracing; while on, program calls trace their parameters to the host's trace. */
public class Trace {
    private static boolean traceOn;
    private static boolean traceAllOn;

    public static void setTraceOn(boolean on) { traceOn = on; }
    public static void setTraceAllOn(boolean on) { traceAllOn = on; }

    static boolean isTracing() { return traceOn && traceAllOn; }
}
