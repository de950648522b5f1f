/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Reads an IFS file's bytes; a source member gives its records, CCSID 37. */
public class IFSFileInputStream extends InputStream {
    final byte[] bytes;
    final int ccsid;
    int position;

    public IFSFileInputStream(AS400 system, String name) throws AS400SecurityException, IOException {
        Server server = system.connect();
        File f = server.file(name);
        if (!f.isFile()) throw new ExtendedIOException("File " + name + " not found.");
        boolean member = Server.hasType(f, "MBR");
        bytes = member ? server.sourceRecords(f) : Files.readAllBytes(f.toPath());
        ccsid = member ? Server.DEFAULT_CCSID : 819;
    }

    public int read() { return position < bytes.length ? bytes[position++] & 0xff : -1; }

    public int available() throws IOException { return bytes.length - position; }
}
