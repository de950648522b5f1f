/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

public interface IFSFileFilter {
    boolean accept(IFSFile file);
}
