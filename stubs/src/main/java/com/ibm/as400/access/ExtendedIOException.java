/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.IOException;

public class ExtendedIOException extends IOException {
    ExtendedIOException(String msg) { super(msg); }
}
