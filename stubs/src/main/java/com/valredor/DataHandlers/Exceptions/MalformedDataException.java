/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.DataHandlers.Exceptions;

public class MalformedDataException extends Exception {
    public MalformedDataException(String msg) { super(msg); }
}
