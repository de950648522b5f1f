/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

/** The four WSDL 1.1 transmission primitives, told apart by which of input and output an operation has and their order. */
public class OperationType {
    public static final OperationType ONE_WAY = new OperationType("ONE_WAY");
    public static final OperationType REQUEST_RESPONSE = new OperationType("REQUEST_RESPONSE");
    public static final OperationType SOLICIT_RESPONSE = new OperationType("SOLICIT_RESPONSE");
    public static final OperationType NOTIFICATION = new OperationType("NOTIFICATION");

    private final String name;

    private OperationType(String name) { this.name = name; }

    public String toString() { return name; }
}
