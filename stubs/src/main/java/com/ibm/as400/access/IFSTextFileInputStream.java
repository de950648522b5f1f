/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.IOException;

/** Reads an IFS file as text, converted from the file's CCSID. */
public class IFSTextFileInputStream extends IFSFileInputStream {
    public IFSTextFileInputStream(AS400 system, String name) throws AS400SecurityException, IOException { super(system, name); }

    /** The text of the next length bytes (fewer at the end of the file). */
    public String read(int length) throws IOException {
        int n = Math.max(0, Math.min(length, bytes.length - position));
        String s = new String(bytes, position, n, Server.charset(ccsid));
        position += n;
        return s;
    }
}
