/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

/** A WSDL document that cannot be read or does not hold valid WSDL; the location names the document. */
public class WSDLException extends Exception {
    private final String location;

    public WSDLException(String message, String location, Throwable cause) {
        super(message, cause);
        this.location = location;
    }

    public String getLocation() { return location; }
}
