/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.DataHandlers;

import com.valredor.DataHandlers.Exceptions.MalformedDataException;
import java.io.Reader;

/** A plug-in of a data handler that names the business object that serialized data becomes. */
public abstract class NameHandler {
    protected DataHandler dh;
    public void setDataHandler(DataHandler dh) { this.dh = dh; }
    public abstract String getBOName(Reader r, String rootName) throws MalformedDataException;
}
